/*
 * Contract the description presenter drives. It asks the fragment to set up its views, tint the
 * status bar, show a label resource, report its scroll position and hand over the picker.
 * NavigationInterface supplies popBackStack.
 */
package cc.join.join_cycling.classes.sections.workoutScore.explanation

import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView

interface WorkoutScoreExplanationDescriptionInterface : NavigationInterface {
    fun setupViews()
    fun applyLightStatusBar()
    fun setDescription(description: Int)
    val scorePickerView: HorizontalPickerView
    fun canScrollUp(): Boolean
}
