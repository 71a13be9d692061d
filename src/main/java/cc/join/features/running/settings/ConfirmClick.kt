package cc.join.features.running.settings

class ConfirmClick(private val model: RunningSettingsViewModel) : () -> Unit {
    /**
     * Click callback that calls model.onDialogDismissed on every invocation.
     */
    override fun invoke() {
        model.onDialogDismissed()
    }
}
