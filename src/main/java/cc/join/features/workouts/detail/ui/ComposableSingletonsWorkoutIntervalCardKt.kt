/*
 * Lays out three sample workout interval cards in a padded Column, with 16 dp spacers between
 * them. There is one card each for the Endurance, Tempo and Vo2Max zones. The cards vary the
 * duration, the metric strings and whether they animate in, so the card can be seen with power,
 * pace and blank metric labels.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.WorkoutZone
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

internal object ComposableSingletonsWorkoutIntervalCardKt {

    @JvmField
    val lambda1: Function2<Composer, Int, Any?> = composableLambdaInstance(
        +2_000_058688,
        false,
        @Composable {
            Column(
                Modifier.padding(
                    16.dp
                )
            ) {
                // 100.seconds is 1 min 40 s, a duration that does not fall on a whole minute.
                // bpmMax is left empty.
                workoutIntervalCard(
                    title = "2 - 3",
                    duration = 100.seconds,
                    watts = "100 - 120",
                    percentageFtp = "180 - 200",
                    bpmMetrics = "Power",
                    bpmMax = "",
                    zone = WorkoutZone.Endurance,
                    animateIn = false,
                )
                // Spacers sit only between cards and never after the last one.
                Spacer(
                    Modifier.size(
                        16.dp
                    )
                )
                // In this pace card, percentageFtp holds the times 6:00 - 7:00 and bpmMax carries
                // the /km unit.
                workoutIntervalCard(
                    title = "6 - 7",
                    duration = 10.minutes,
                    watts = "100 - 120",
                    percentageFtp = "6:00 - 7:00",
                    bpmMetrics = "Pace",
                    bpmMax = "/km",
                    zone = WorkoutZone.Tempo,
                    animateIn = false,
                )
                Spacer(
                    Modifier.size(
                        16.dp
                    )
                )
                // Only this last card sets animateIn to true, and it leaves both bpmMetrics and
                // bpmMax blank.
                workoutIntervalCard(
                    title = "10",
                    duration = 1.minutes,
                    watts = "180 - 200",
                    percentageFtp = "400 - 500",
                    bpmMetrics = "",
                    bpmMax = "",
                    zone = WorkoutZone.Vo2Max,
                    animateIn = true,
                )
            }
        }
    )
}
