/*
 * Wraps an optional callback as a no-argument function, so a null callback makes each invocation
 * do nothing.
 */
package cc.join.ui.theme.widgets

internal class RunCallback(private val callback: (() -> Unit)?) : () -> Unit {
    override fun invoke() = runCallback()

    private fun runCallback() {
        callback?.invoke()
    }
}
