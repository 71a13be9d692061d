/*
 * Supplies a ready-made composable lambda that renders SummaryDataFields with fixed sample numbers
 * and the preview view model, so a preview can draw the summary without a live workout. The
 * numbers passed here reach the call, but the fields shown come from whatever the given model
 * builds.
 */
package cc.join.workoutplayer.compose.summary.datafields

import androidx.compose.runtime.Composable
import cc.join.meters
import cc.join.toCadence
import cc.join.toHeartRate
import cc.join.toPower
import kotlin.time.DurationUnit
import kotlin.time.toDuration

@Suppress("ktlint:standard:class-naming")
internal object ComposableSingletons {

    @Suppress("ktlint:standard:property-naming")
    internal object SummaryDataFieldsKt {
        val summaryPreview: @Composable () -> Unit = {
            SummaryDataFields(
                elapsedTime = 100.toDuration(DurationUnit.SECONDS),
                distance = 1000.meters,
                kcal = 100,
                cadence = 100.toCadence(),
                heartRate = 100.toHeartRate(),
                power = 100.toPower(),
                normalizedPower = 100.toPower(),
                model = PreviewSummaryDataFieldsViewModel,
            )
        }
    }
}
