/*
 * Click callback that shows a Material3 tooltip. Invoking it launches a coroutine in the given
 * scope, because TooltipState.show is a suspend function.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.material3.TooltipState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun showTooltipAction(action: ShowTooltipAction) {
    action.scope.launch { action.tooltipState.show() }
}

private class ShowTooltipAction(
    val scope: CoroutineScope,
    val tooltipState: TooltipState,
) : () -> Unit {
    override fun invoke() {
        showTooltipAction(this)
    }
}
