/*
 * Keeps an optional feedback id and workout id while the activity is recreated, and builds the
 * explanation fragment from them. restoreState reads both ids from a bundle, and saveState writes
 * only the ones that are set. createFragment passes both ids on, and either one may be null.
 */
package cc.join.join_cycling.classes.sections.workoutScore

import android.os.Bundle
import cc.join.FeedbackId
import cc.join.WorkoutId
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.sections.workoutScore.explanation.WorkoutScoreExplanationFragment

class WorkoutScoreContainerPresenter(private val view: WorkoutScoreContainerInterface?) :
    RestorableInterface {

    private var feedbackId: FeedbackId? = null
    private var workoutId: WorkoutId? = null

    override fun restoreState(savedInstanceState: Bundle) {
        // -1 marks a missing key. A stored id of -1 is read as absent and leaves the field as it
        // was.
        savedInstanceState.getInt(FEEDBACK_ID_KEY, -1).takeIf { it != -1 }
            ?.let { feedbackId = FeedbackId(it) }
        savedInstanceState.getInt(WORKOUT_ID_KEY, -1).takeIf { it != -1 }
            ?.let { workoutId = WorkoutId(it) }
    }

    override fun saveState(outState: Bundle) {
        // Unset ids are not written, so a later restoreState falls back to -1 and keeps them null.
        feedbackId?.let { outState.putInt(FEEDBACK_ID_KEY, it.value) }
        workoutId?.let { outState.putInt(WORKOUT_ID_KEY, it.value) }
    }

    fun createFragment(
    ): BaseFragment {
        return WorkoutScoreExplanationFragment.newInstance(
            feedbackId,
            workoutId
        )
    }

    companion object {
        private const val FEEDBACK_ID_KEY = "feedbackIdKey"
        private const val WORKOUT_ID_KEY = "workoutIdKey"
    }
}
