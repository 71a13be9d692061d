/*
 * A cancel callback usable as a plain () -> Unit; calling it sets the shared Boolean state to
 * false.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.MutableState

// Callbacks
internal class DiscardDialogCancelAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke(): Unit = state.dismiss()

    private fun MutableState<Boolean>.dismiss() {
        value = false
    }
}
