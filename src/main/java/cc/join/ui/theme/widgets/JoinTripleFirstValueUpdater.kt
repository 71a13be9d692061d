package cc.join.ui.theme.widgets

import androidx.compose.runtime.MutableIntState

/**
 * Is an (Int) -> Unit, so it can be passed wherever a picker callback is expected. Each call
 * stores the value in the state it holds.
 */
internal class JoinTripleFirstValueUpdater(
    private val state: MutableIntState,
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        state.intValue = value
    }
}
