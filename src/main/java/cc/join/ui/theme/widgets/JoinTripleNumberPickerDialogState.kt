package cc.join.ui.theme.widgets

import androidx.compose.runtime.MutableIntState

/**
 * Reads and writes the three picked values of the triple number picker dialog, each held in its
 * own MutableIntState.
 */
internal object JoinTripleNumberPickerDialogState {
    fun getFirstValue(state: MutableIntState): Int = state.intValue

    fun getSecondValue(state: MutableIntState): Int = state.intValue

    fun getThirdValue(state: MutableIntState): Int = state.intValue

    fun setSecondValue(state: MutableIntState, value: Int) {
        state.intValue = value
    }

    fun setThirdValue(state: MutableIntState, value: Int) {
        state.intValue = value
    }
}
