/*
 * View operations the onboarding fragment exposes: closing, and setting up or clearing its views.
 */
package cc.join.join_cycling.classes.sections.onBoarding

import cc.join.features.base.NavigationInterface

interface FeaturesInfoInterface: NavigationInterface {
    fun close()

    fun setupViews()
    fun clearViews()
}
