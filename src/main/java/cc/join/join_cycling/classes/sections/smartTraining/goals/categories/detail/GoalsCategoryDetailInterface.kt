/*
 * View callbacks the goals category presenter drives, on top of the navigation calls from
 * NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.detail

import cc.join.features.base.NavigationInterface

interface GoalsCategoryDetailInterface : NavigationInterface {
    fun setupViews()

    fun applyLightStatusBar()
}
