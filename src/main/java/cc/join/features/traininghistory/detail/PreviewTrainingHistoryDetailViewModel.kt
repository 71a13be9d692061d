/*
 * Stands in for the real view model in previews. It exposes one fixed State through a StateFlow,
 * and every action override does nothing.
 */
package cc.join.features.traininghistory.detail

import cc.join.TrainingDetailId
import cc.join.WorkoutScore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewTrainingHistoryDetailViewModel(private val value: TrainingHistoryDetailViewModel.State) :
    TrainingHistoryDetailViewModel() {

    override val state: StateFlow<State>

    init {
        // Nothing here ever emits again, so collectors see only the state passed to the
        // constructor.
        this.state = MutableStateFlow(value)
    }

    override fun loadDetails(detailId: TrainingDetailId) = Unit

    override fun onBackClicked() = Unit

    override fun onActivitySourceClicked(activitySourceUrl: String) = Unit

    override fun onDeleteActivityConfirmed(detailId: TrainingDetailId) = Unit

    override fun onEditFeedbackClicked(detailId: TrainingDetailId) = Unit

    override fun onWorkoutScoreClicked(workoutScore: WorkoutScore) = Unit
}
