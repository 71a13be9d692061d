/*
 * Builds a column of two sample WorkoutPartListItem rows, each full width and 56 dp high. The
 * first lasts 45 seconds in the Recovery zone with a "100-110" bpm value and alternate off. The
 * second lasts 115 seconds in the Threshold zone with a "300" w value and alternate on. Durations
 * are kotlin.time Duration values, and how they are shown is left to WorkoutPartListItem.
 */
package cc.join.workoutplayer.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.WorkoutZone
import kotlin.time.Duration.Companion.seconds

/**
 * The 16 dp square spacer between the rows only adds vertical space here. Both rows fill the
 * column's width, so the spacer's 16 dp width has no effect on the layout.
 */
object ComposableSingletonsWorkoutPartListItemKt {
    /** Sample workout parts, one plain and one alternate. */
    @JvmField
    var `lambda-1`: @Composable () -> Unit = {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                WorkoutPartListItem(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    duration = 45.seconds,
                    alternate = false,
                    value = "100-110",
                    unit = "bpm",
                    zone = WorkoutZone.Recovery
                )
                Spacer(modifier = Modifier.size(16.dp))
                WorkoutPartListItem(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    duration = 115.seconds,
                    alternate = true,
                    value = "300",
                    unit = "w",
                    zone = WorkoutZone.Threshold
                )
            }
        )
    }
}
