/*
 * Renders the display-value settings control as a lazy-list item for a loaded workout, and writes
 * each visibility change back into the shared state.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SuccessStateActions(
    private val details: WorkoutDetails,
    private val onOpen: () -> Unit,
    private val state: MutableState<WorkoutBlocksVisibility>,
) {

    @Composable
    fun LazyItemScope.composeActions() {
        // The update lambda is remembered without keys, so one instance outlives recompositions,
        // and each update goes through setBlocksVisibility into state.
        showConfigureDisplayValues(
            sportType = details.sportType,
            onOpen = onOpen,
            onUpdate = remember { { setBlocksVisibility(state, it) } },
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }

}
