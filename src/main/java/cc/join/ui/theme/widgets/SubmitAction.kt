/*
 * Bundles an optional three-value submit callback with the three picker states, so calling it
 * hands the current values to that callback.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.MutableIntState

internal class SubmitAction(
    private val onSubmit: ((Int, Int, Int) -> Unit)?,
    private val firstValue: MutableIntState,
    private val secondValue: MutableIntState,
    private val thirdValue: MutableIntState
) : () -> Unit {
    override fun invoke() = submit()

    private fun submit() {
        // When onSubmit is null the safe call skips the arguments too, so no state is read;
        // otherwise the states are read on each call, in order first, second, third.
        onSubmit?.invoke(
            JoinTripleNumberPickerDialogState.getFirstValue(firstValue),
            JoinTripleNumberPickerDialogState.getSecondValue(secondValue),
            JoinTripleNumberPickerDialogState.getThirdValue(thirdValue),
        )
    }
}
