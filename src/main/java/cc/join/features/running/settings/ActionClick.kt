package cc.join.features.running.settings

class ActionClick(private val model: RunningSettingsViewModel) : () -> Unit {
    /**
     * Click callback that calls model.onDiscardChangesConfirmed each time it runs.
     */
    override fun invoke() {
        model.onDiscardChangesConfirmed()
    }
}
