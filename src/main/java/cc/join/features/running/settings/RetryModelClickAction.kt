/*
 * Click callback that forwards each invocation to model.onBackPressed.
 */
package cc.join.features.running.settings

class RetryModelClickAction(private val model: RunningSettingsViewModel) : () -> Unit {
    override fun invoke() { 
        model.onBackPressed()
    }
}
