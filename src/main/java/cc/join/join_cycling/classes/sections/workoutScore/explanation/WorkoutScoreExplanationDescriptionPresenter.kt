/*
 * Holds one workout score and runs the description screen. onViewReady has the view set itself up,
 * then attaches a WorkoutScorePickerAdapter to the view's picker and selects the type derived from
 * the score. A pick calls back through the listener and shows that type's label. The presenter
 * also answers the adapter's highlight query, and it saves and restores the score as an int.
 */
package cc.join.join_cycling.classes.sections.workoutScore.explanation

import android.os.Bundle
import cc.join.WorkoutScore
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnWorkoutScoreTypeSelectedListener
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.WorkoutScorePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.WorkoutScorePickerAdapterInterface
import cc.join.join_cycling.classes.enums.WorkoutScoreType
import cc.join.join_cycling.classes.listeners.RestorableInterface

class WorkoutScoreExplanationDescriptionPresenter(private val view: WorkoutScoreExplanationDescriptionInterface,private var workoutScore: WorkoutScore): RestorableInterface, WorkoutScorePickerAdapterInterface {
    /**
     * Handed to the adapter in setupPicker, so each pick in the picker reaches onTypeSelected.
     */
    private val onWorkoutScoreTypeSelectedListener: OnWorkoutScoreTypeSelectedListener =
        object : OnWorkoutScoreTypeSelectedListener {
            override fun onSelected(
                pickerView: HorizontalPickerView,
                workoutScoreType: WorkoutScoreType
            ) {
                onTypeSelected(workoutScoreType)
            }
        }

    /**
     * Needs the view's picker to be ready, which is why onViewReady calls view.setupViews first.
     */
    private fun setupPicker() {
        val pickerView: HorizontalPickerView = view.scorePickerView
        val adapter = WorkoutScorePickerAdapter(pickerView, this, onWorkoutScoreTypeSelectedListener)
        pickerView.setAdapter(adapter)
        adapter.setSelectedScoreType(selectedType, true)
    }

    private fun onTypeSelected(workoutScoreType: WorkoutScoreType) {
        view.setDescription(workoutScoreType.labelRes)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // A missing key gives Bundle's default of 0, so the score becomes WorkoutScore(0).
        workoutScore = WorkoutScore(savedInstanceState.getInt(WORKOUT_SCORE_KEY))
    }

    override fun saveState(bundle: Bundle) {
        bundle?.putInt(WORKOUT_SCORE_KEY, workoutScore.value)
    }

    override fun isHighlighted(workoutScoreType: WorkoutScoreType): Boolean {
        // Reference equality. It matches only when fromScore returns the same instance the
        // picker passes in.
        return selectedType === workoutScoreType
    }

    fun onBackPressed() {
        view.popBackStack()
    }

    fun canScrollUp(): Boolean = view.canScrollUp()

    /**
     * Recomputed from workoutScore on every read, so after restoreState it follows the restored
     * score.
     */
    val selectedType: WorkoutScoreType
        get() = WorkoutScoreType.fromScore(workoutScore)

    fun onScreenResumed() {
        view.applyLightStatusBar()
    }

    fun onViewReady() {
        view.setupViews()
        // setupViews runs before setupPicker, so the view is bound before the adapter is attached.
        setupPicker()
    }

    companion object {
        private const val WORKOUT_SCORE_KEY = "WORKOUT_SCORE_KEY"
    }

}
