/*
 * Lazy-list item content that renders the workout description from the stored WorkoutDetails. It
 * adds 16 dp of padding at the start, top and end and none at the bottom.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class SuccessNotesItem(
    val details: WorkoutDetails,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changed and 0x51) == 16 && composer.skipping) {
            // Keeps the description emitted earlier; for example, changed = 0x10 masks to 16 and
            // lands here when skipping is allowed.
            composer.skipToGroupEnd()
        } else {
            // Opens a trace section only while tracing is active; it must pair with the
            // traceEventEnd after the call.
            if (isTraceInProgress()) traceEventStart(-1489096188, changed, -1, "cc.join.features.workouts.detail.ui.SuccessState.<anonymous>.<anonymous> (WorkoutDetailScreen.kt:461)")
            showWorkoutDescription(
                description = details.description,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                composer = composer,
                changed = 0,
                changed1 = 0,
            )
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
