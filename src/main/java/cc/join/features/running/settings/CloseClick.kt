package cc.join.features.running.settings

class CloseClick(private val model: RunningSettingsViewModel) : () -> Unit {
    /**
     * Each call forwards to model.onDialogDismissed, the same as ConfirmClick.
     */
    override fun invoke() {
        model.onDialogDismissed()
    }
}
