/*
 * Callbacks the presenter uses to drive the level calculation explanation screen's view.
 */
package cc.join.join_cycling.classes.sections.smartTraining.level

import cc.join.join_cycling.classes.listeners.NavigationInterface

interface LevelCalculationExplanationInterface : NavigationInterface {

    fun setupView()

    fun setupStatusBarAppearance()

    fun cleanViewHierarchy()
}
