/*
 * Returns the same sample data fields on every call, whatever totals it is given, so previews
 * always show a fully populated summary with one field of each kind.
 */
package cc.join.workoutplayer.compose.summary.datafields

import cc.join.Cadence
import cc.join.Distance
import cc.join.HeartRate
import cc.join.Power
import cc.join.meters
import cc.join.toCadence
import cc.join.toHeartRate
import cc.join.toPower
import cc.join.workoutplayer.compose.session.datafields.CadenceDataField
import cc.join.workoutplayer.compose.session.datafields.DataField
import cc.join.workoutplayer.compose.session.datafields.HeartRateDataField
import cc.join.workoutplayer.compose.session.datafields.PowerDataField
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal object PreviewSummaryDataFieldsViewModel : SummaryDataFieldsViewModel() {
    override fun createDataFields(
        elapsedTime: Duration,
        distance: Distance?,
        kcal: Int?,
        power: Power?,
        normalizedPower: Power?,
        heartRate: HeartRate?,
        cadence: Cadence?,
    ): List<DataField> {
        // This local elapsedTime shadows the parameter, so the time field always shows 100
        // seconds.
        val elapsedTime = 100.toDuration(DurationUnit.SECONDS)
        // The sample values are 100 kcal, 10000 meters shown in kilometres, 200 W power, 210 W
        // normalized power, heart rate 123 and cadence 86.
        return listOf(
            SummaryTotalElapsedTimeDataField(elapsedTime),
            KcalDataField(100),
            DistanceKmDataField(10000.meters),
            PowerDataField(200.toPower()),
            NormalizedPowerDataField(210.toPower()),
            HeartRateDataField(123.toHeartRate()),
            CadenceDataField(86.toCadence(), null),
        )
    }

}
