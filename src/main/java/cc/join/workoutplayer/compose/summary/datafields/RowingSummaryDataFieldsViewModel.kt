/*
 * Builds summary data fields for a rowing workout. The set matches the default one except that a
 * split derived from distance and elapsed time takes the place of normalized power. A factory
 * registered for the base view model type creates this variant.
 */
package cc.join.workoutplayer.compose.summary.datafields

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.Cadence
import cc.join.Distance
import cc.join.HeartRate
import cc.join.Power
import cc.join.workoutplayer.compose.session.datafields.CadenceDataField
import cc.join.workoutplayer.compose.session.datafields.DataField
import cc.join.workoutplayer.compose.session.datafields.HeartRateDataField
import cc.join.workoutplayer.compose.session.datafields.PowerDataField
import cc.join.workoutplayer.compose.session.datafields.SplitDataField
import kotlin.time.Duration

class RowingSummaryDataFieldsViewModel : SummaryDataFieldsViewModel() {
    override fun createDataFields(
        elapsedTime: Duration,
        distance: Distance?,
        kcal: Int?,
        power: Power?,
        normalizedPower: Power?,
        heartRate: HeartRate?,
        cadence: Cadence?,
    ): List<DataField> {
        // Speed comes from the total distance over the total elapsed time. When distance is null,
        // the safe call leaves speed null, and SplitDataField receives null.
        val speed = distance?.speedOver(elapsedTime)
        // The normalizedPower argument is not shown here, and the split field sits in its slot
        // after power.
        return listOf(
            SummaryTotalElapsedTimeDataField(elapsedTime),
            KcalDataField(kcal),
            DistanceKmDataField(distance),
            PowerDataField(power),
            SplitDataField(speed),
            HeartRateDataField(heartRate),
            CadenceDataField(cadence, null),
        )
    }

    companion object {
        /**
         * Requests for SummaryDataFieldsViewModel from this factory yield the rowing variant
         * rather than the default one.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<SummaryDataFieldsViewModel> { RowingSummaryDataFieldsViewModel() }
        }
    }
}
