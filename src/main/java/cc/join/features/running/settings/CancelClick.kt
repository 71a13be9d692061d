package cc.join.features.running.settings

class CancelClick(private val model: RunningSettingsViewModel) : () -> Unit {
    /**
     * Click callback; every invocation calls model.onDialogDismissed.
     */
    override fun invoke() { 
        model.onDialogDismissed()
    }
}
