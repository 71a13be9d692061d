package cc.join.features.running.settings

class ConfirmClick(private val model: RunningSettingsViewModel) : () -> Unit {
    /**
     * Click callback that calls model.onSaveClicked on every invocation.
     */
    override fun invoke() {
        model.onSaveClicked()
    }
}
