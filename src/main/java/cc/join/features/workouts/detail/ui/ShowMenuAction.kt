/*
 * Works like the dismiss action but passes true to updateSecondSwitchOn for secondSwitchOn, then
 * resolves block visibility from switchOn and secondSwitchOn.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.runtime.MutableState

private fun showMenuAction(action: ShowMenuAction) {
    updateSecondSwitchOn(action.secondSwitchOn, true)
    // Order matters: visibility is resolved only after the flag update.
    resolveBlocksVisibility(action.onBlocksVisibility, action.switchOn, action.secondSwitchOn)
}

private class ShowMenuAction(
    val secondSwitchOn: MutableState<Boolean>,
    val onBlocksVisibility: (WorkoutBlocksVisibility) -> Unit,
    val switchOn: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showMenuAction(this)
    }
}
