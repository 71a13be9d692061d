/*
 * A dismiss callback typed as () -> Unit; calling it only writes false into the shared Boolean
 * state.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.MutableState

internal class DiscardDialogDismissAction(
    private val state: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke(): Unit = state.dismiss()

    private fun MutableState<Boolean>.dismiss() {
        value = false
    }
}
