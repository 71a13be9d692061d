/*
 * View callbacks the presenter drives: closing the screen, wiring listeners and showing an
 * explanation type.
 */
package cc.join.join_cycling.classes.sections.workouts.detail.explanation

import cc.join.features.base.NavigationInterface

internal interface WorkoutExplanationInterface: NavigationInterface {
    fun closeScreen()
    fun setUpListeners()
    fun showExplanation(type: WorkoutExplanationType?)
}
