/*
 * The exit dialog's dismiss callback, typed as () -> Unit; calling it sets the shared state to
 * false and saves nothing.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.MutableState

internal class ExitDialogDismissAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke(): Unit = state.dismissSheet()

    private fun MutableState<Boolean>.dismissSheet() {
        value = false
    }
}
