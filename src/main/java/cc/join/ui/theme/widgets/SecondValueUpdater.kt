/*
 * Adapts one MutableIntState into an (Int) -> Unit setter that passes each new value through
 * JoinTripleNumberPickerDialogState.setSecondValue instead of writing the state directly.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.MutableIntState

internal class SecondValueUpdater(
    private val state: MutableIntState
) : (Int) -> Unit {
    override fun invoke(value: Int) = updateValue(value)

    private fun updateValue(newValue: Int) {
        JoinTripleNumberPickerDialogState.setSecondValue(state, newValue)
    }
}
