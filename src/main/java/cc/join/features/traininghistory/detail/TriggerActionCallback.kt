package cc.join.features.traininghistory.detail

internal class TriggerActionCallback(private val model: TrainingHistoryDetailViewModel) : Function0<Unit> {
    /**
     * Forwards straight to onBackClicked on the view model and reads no state.
     */
    override fun invoke() {
        model.onBackClicked()
    }
}
