/*
 * Screen actions the pace presenter triggers from lifecycle events, alongside back-stack
 * navigation.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.pace

import cc.join.features.base.NavigationInterface

interface PaceExplanationInterface : NavigationInterface {
    fun setupViews()
    fun applyLightStatusBar()
    fun releaseViews()
}
