/*
 * Action that sets the given Boolean state to true each time it runs.
 */
package cc.join.features.running.settings

import androidx.compose.runtime.MutableState

class ShowFailedToSaveDialogAction(
    private val state: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        state.value = true
    }
}
