/*
 * Calls loadDetails again with the detailId of the State.Error captured at construction.
 */
package cc.join.features.traininghistory.detail

import cc.join.features.traininghistory.detail.TrainingHistoryDetailViewModel.State

internal class RetryAfterErrorCallback(
    private val model: TrainingHistoryDetailViewModel,
    private val state: State
) : Function0<Unit> {
    override fun invoke() {
        // The cast throws ClassCastException if the captured state is not State.Error.
        model.loadDetails((state as State.Error).detailId)
    }
}
