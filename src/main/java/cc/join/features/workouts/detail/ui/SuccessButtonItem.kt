/*
 * Lazy-list item content that renders the workout export button and forwards the stored onClick to
 * showWorkoutExport. The composer and the changed flags come from the enclosing lazy list, and the
 * item can skip recomposition entirely.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class SuccessButtonItem(
    val onClick: () -> Unit,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changed and 0x51) == 16 && composer.skipping) {
            // Example: changed = 16 gives 16 and 0x51 = 16, so the item skips; changed = 17 gives
            // 17, so it composes.
            composer.skipToGroupEnd()
        } else {
            // Opens a trace section only while tracing is active; it must pair with the
            // traceEventEnd below.
            if (isTraceInProgress()) traceEventStart(667070048, changed, -1, "cc.join.features.workouts.detail.ui.SuccessState.<anonymous>.<anonymous> (WorkoutDetailScreen.kt:451)")
            showWorkoutExport(
                onClick = onClick,
                modifier = SizeKt.h(Modifier, 0f, 1, null)
                    .padding(top = 16.dp, end = 16.dp),
                composer = composer,
                changed = 48,
                changed1 = 0,
            )
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
