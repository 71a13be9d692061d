/*
 * Lazy-list item content that draws the workout header from a WorkoutDetails value, passing its
 * title, duration, intensity, stress and image URL straight through. The estimated distance and
 * its unit are functions, called with the current composer and a zero flag before being handed on.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class SuccessDetailsItem(
    val details: WorkoutDetails,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        item: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changed and 0x51) == 16 && composer.skipping) {
            // Keeps the header emitted earlier; for example, changed = 0x10 masks to 16 and takes
            // this path.
            composer.skipToGroupEnd()
        } else {
            // Opens a trace section only when tracing is on and closes it after the header.
            if (isTraceInProgress()) traceEventStart(1058250459, changed, -1, "cc.join.features.workouts.detail.ui.SuccessState.<anonymous>.<anonymous> (WorkoutDetailScreen.kt:435)")
            // The background comes before the padding, so it also covers the padded area.
            showWorkoutHeader(
                title = details.title,
                duration = details.duration,
                intensity = details.intensity,
                stress = details.stress,
                estimatedDistance = details.estimatedDistance.invoke(composer, 0),
                estimatedDistanceUnit = details.estimatedDistanceUnit.invoke(composer, 0),
                imageUrl = details.imageUrl,
                modifier = Modifier
                    .background(color = MaterialTheme.a.a(composer, MaterialTheme.b).w0())
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                composer = composer,
                changed = 0,
                changed1 = 0,
            )
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
