/*
 * Passes the detailId of the State.Success given at construction to the view model's
 * onEditFeedbackClicked.
 */
package cc.join.features.traininghistory.detail

import cc.join.features.traininghistory.detail.TrainingHistoryDetailViewModel.State

internal class MarkViewedOnSuccessCallback(
    private val model: TrainingHistoryDetailViewModel,
    private val state: State
) : Function0<Unit> {
    override fun invoke() {
        // Casting throws ClassCastException unless the captured state is State.Success.
        model.onEditFeedbackClicked((state as State.Success).detailId)
    }
}
