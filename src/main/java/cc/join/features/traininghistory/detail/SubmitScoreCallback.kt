package cc.join.features.traininghistory.detail

import cc.join.WorkoutScore

internal class SubmitScoreCallback(
    private val model: TrainingHistoryDetailViewModel
) : Function1<WorkoutScore, Unit> {
    override fun invoke(it: WorkoutScore) {
        // The score goes unchanged to onWorkoutScoreClicked; nothing is checked here.
        model.onWorkoutScoreClicked(it)
    }
}
