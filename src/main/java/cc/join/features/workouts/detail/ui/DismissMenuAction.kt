/*
 * Wraps menu dismissal as a no-argument callback that passes false to updateSecondSwitchOn for
 * secondSwitchOn, then resolves block visibility from both switches.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.MutableState

private fun dismissMenuAction(action: DismissMenuAction) {
    updateSecondSwitchOn(action.secondSwitchOn, false)
    // Runs after the update, so visibility is resolved from the changed flag.
    resolveBlocksVisibility(action.onBlocksVisibility, action.switchOn, action.secondSwitchOn)
}

private class DismissMenuAction(
    val secondSwitchOn: MutableState<Boolean>,
    val onBlocksVisibility: (WorkoutBlocksVisibility) -> Unit,
    val switchOn: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dismissMenuAction(this)
    }
}
