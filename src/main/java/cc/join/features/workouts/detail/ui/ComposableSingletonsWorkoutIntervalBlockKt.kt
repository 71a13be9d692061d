/*
 * Renders a sample list of workout interval blocks. One Block that repeats two intervals is built
 * inline and fed to a LazyColumn, which draws it with WorkoutIntervalBlock. Every metric is
 * supplied as a lambda that returns a fixed string.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.WorkoutZone
import kotlin.time.Duration.Companion.minutes

internal object ComposableSingletonsWorkoutIntervalBlockKt {

    @JvmField
    val lambda1: Function2<Composer, Int, Any?> = composableLambdaInstance(
        1_217_020241,
        false,
        @Composable {
            // The second interval sets metricSystem to pace, so bpm holds the time 5:00 and metric
            // holds the /km unit. The first interval leaves metric empty.
            val blocks = listOf(
                WorkoutDetails.Block.Interval(
                    zone = WorkoutZone.Endurance,
                    reps = "2-3",
                    duration = 1.minutes,
                    watts = { "120-140" },
                    percentageFtp = { "60-70%" },
                    bpm = { "180-200" },
                    percentageBpmMax = { "50-60%" },
                    metricSystem = { "power" },
                    metric = { "" },
                ),
                WorkoutDetails.Block.Interval(
                    zone = WorkoutZone.Tempo,
                    reps = "5-6",
                    duration = 1.minutes,
                    watts = { "140-160" },
                    percentageFtp = { "70-80%" },
                    bpm = { "5:00" },
                    percentageBpmMax = { "70-80%" },
                    metricSystem = { "pace" },
                    metric = { "/km" },
                ),
            )
            // A single block with repeats = 2 wraps both intervals, so the list has exactly one
            // item.
            val intervals = listOf(
                WorkoutDetails.Block(
                    repeats = 2,
                    intervals = blocks,
                )
            )
            LazyColumn {
                // The index is ignored, and every item is followed by a 16 dp spacer, the last one
                // included.
                itemsIndexed(intervals) { _, block ->
                    WorkoutIntervalBlock(
                        block = block,
                        visibility = WorkoutBlocksVisibility.Absolute,
                    )
                    Spacer(
                        Modifier.size(
                            16.dp
                        )
                    )
                }
            }
        }
    )
}
