/*
 * Builds the standard set of summary data fields for a finished workout and provides a factory
 * that lifecycle code uses to create it. Callers pass the totals to createDataFields, which wraps
 * each value in its own DataField, and each field decides how to show a missing value.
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
import kotlin.time.Duration

class DefaultSummaryDataFieldsViewModel : SummaryDataFieldsViewModel() {
    override fun createDataFields(
        elapsedTime: Duration,
        distance: Distance?,
        kcal: Int?,
        power: Power?,
        normalizedPower: Power?,
        heartRate: HeartRate?,
        cadence: Cadence?,
    ): List<DataField> {
        // The list order is the order the fields are returned in, and null totals are handed to
        // the fields unchanged.
        return listOf(
            SummaryTotalElapsedTimeDataField(elapsedTime),
            KcalDataField(kcal),
            DistanceKmDataField(distance),
            PowerDataField(power),
            NormalizedPowerDataField(normalizedPower),
            HeartRateDataField(heartRate),
            CadenceDataField(cadence, null),
        )
    }

    companion object {
        /**
         * The initializer is registered for the base SummaryDataFieldsViewModel type, so
         * requesting that type from this factory yields this default variant.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<SummaryDataFieldsViewModel> { DefaultSummaryDataFieldsViewModel() }
        }
    }
}
