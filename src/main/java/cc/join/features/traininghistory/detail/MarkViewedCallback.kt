/*
 * Calls onEditFeedbackClicked with the detailId of the State.Success captured at construction.
 */
package cc.join.features.traininghistory.detail

import cc.join.features.traininghistory.detail.TrainingHistoryDetailViewModel.State

internal class MarkViewedCallback(
    private val model: TrainingHistoryDetailViewModel,
    private val state: State
) : Function0<Unit> {
    override fun invoke() {
        // The cast throws ClassCastException if the captured state is not State.Success.
        model.onEditFeedbackClicked((state as State.Success).detailId)
    }
}
