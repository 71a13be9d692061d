/*
 * The exit dialog's confirm callback, callable as () -> Unit or through onConfirm; either way it
 * asks the view model to save the current profile, then sets the shared Boolean state to false.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.MutableState
import cc.join.features.athleticprofile.AthleticProfileViewModel

// Exit Dialog Callbacks
internal class ExitDialogConfirmAction(
    private val viewModel: AthleticProfileViewModel,
    private val state: MutableState<Boolean>
) : () -> Unit {
    override operator fun invoke() = onConfirm()

    fun onConfirm() {
        viewModel.saveCurrentProfile()
        state.dismissSheet()
    }

    private fun MutableState<Boolean>.dismissSheet() {
        value = false
    }
}
