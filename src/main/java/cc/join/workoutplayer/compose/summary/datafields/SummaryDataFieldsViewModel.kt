/*
 * Declares the view model that turns summary totals into display fields. SummaryDataFields gets an
 * instance through defaultFactory unless a model is passed in.
 */
package cc.join.workoutplayer.compose.summary.datafields

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cc.join.Cadence
import cc.join.Distance
import cc.join.HeartRate
import kotlin.time.Duration
import cc.join.Power
import cc.join.workoutplayer.compose.session.datafields.DataField

abstract class SummaryDataFieldsViewModel : ViewModel() {
    companion object {
        /**
         * Because this is a var, it can be reassigned; the composable's default argument reads its
         * current value.
         */
        var defaultFactory: ViewModelProvider.Factory = DefaultSummaryDataFieldsViewModel.Factory
    }

    /**
     * SummaryDataFields indexes the returned list from 0 to 6, so implementations must return at
     * least seven fields.
     */
    abstract fun createDataFields(
        elapsedTime: Duration,
        distance: Distance?,
        kcal: Int?,
        power: Power?,
        normalizedPower: Power?,
        heartRate: HeartRate?,
        cadence: Cadence?,
    ): List<DataField>
}
