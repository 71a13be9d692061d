/*
 * Builds the bottom sheet body as a ColumnScope lambda showing the upcoming parts and toggling the
 * sheet on click. The expanded flag is read during composition, while the toggle runs in the
 * passed coroutine scope because expand and partialExpand suspend.
 */
package cc.join.workoutplayer.compose.session

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtMost
import androidx.compose.ui.unit.dp

import cc.join.workoutplayer.compose.session.upcoming.UpcomingParts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SessionScreenBottomSheetContent(
    private val state: BottomSheetScaffoldState,
    private val minHeight: Dp,
    private val maxHeight: Dp,
    private val scope: CoroutineScope
) : @Composable ColumnScope.() -> Unit {
    @Composable
    fun ColumnScope.content() {
        val isUpcomingExpanded =
            state.bottomSheetState.currentValue == SheetValue.Expanded
        // Height is at least minHeight and at most maxHeight capped at 480dp, so a maxHeight of
        // 600dp yields a 480dp ceiling while 300dp stays 300dp.
        UpcomingParts(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .heightIn(minHeight, maxHeight.coerceAtMost(480.dp)),
            expanded = isUpcomingExpanded,
            onClick = {
                scope.launch {
                    // The sheet state is read again when the coroutine runs
                    if (state.bottomSheetState.currentValue == SheetValue.Expanded) {
                        state.bottomSheetState.partialExpand()
                    } else {
                        state.bottomSheetState.expand()
                    }
                }
            }
        )
    }

    /**
     * Runs content with the given scope as receiver so an instance fits the ColumnScope lambda
     * type.
     */
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            content()
        }
    }
}
