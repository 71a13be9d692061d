/*
 * Turns the ongoing workout's upcoming intervals into display rows that follow the user's train-by
 * setting. The workout, setting and bias streams are combined. On each change, the interval list
 * goes through one of three converters, and the result is shared as a StateFlow. Power rows carry
 * targets scaled by the bias, heart-rate rows carry the power target description, and speed rows
 * carry a pace range. The companion factory builds the model from the workout player component.
 */
package cc.join.workoutplayer.compose.session.upcoming

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.Bias
import cc.join.Power
import cc.join.sessionmanager.OngoingWorkout
import cc.join.sessionmanager.WPInterval
import cc.join.ui.formatting.SpeedFormatter
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.observeOngoingWorkout
import cc.join.workoutplayer.compose.session.bias.MemoryTrainingBiasInteractor
import cc.join.workoutplayer.compose.session.upcoming.UpcomingIntervalsViewModel.HeartRateUpcomingInterval
import cc.join.workoutplayer.compose.session.upcoming.UpcomingIntervalsViewModel.PowerUpcomingInterval
import cc.join.workoutplayer.compose.session.upcoming.UpcomingIntervalsViewModel.SpeedUpcomingInterval
import cc.join.workoutplayer.compose.session.upcoming.UpcomingIntervalsViewModel.UpcomingInterval
import cc.join.workoutplayer.settings.TrainBySettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository.TrainBySetting
import kotlin.ranges.ClosedRange
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

internal class DefaultUpcomingIntervalsViewModel(
    private val ongoingWorkoutFlow: Flow<OngoingWorkout>,
    private val trainBySetting: Flow<TrainBySetting>,
    private val biasFlow: Flow<Bias>,
) : UpcomingIntervalsViewModel() {

    /**
     * Built on first access. Upstream collection stops as soon as the last collector leaves. Five
     * seconds later the cached list resets to the empty initial value.
     */
    override val upcomingIntervals: StateFlow<List<UpcomingInterval>> by lazy {
        // distinctUntilChangedBy drops workout updates whose upcoming list equals the previous
        // one, so changes to other workout fields do not rebuild rows. A change in the setting or
        // the bias still re-emits.
        combine(
            ongoingWorkoutFlow.distinctUntilChangedBy { it.upcomingIntervals },
            trainBySetting,
            biasFlow
        ) { workout, setting, bias -> Triple(workout.upcomingIntervals, setting, bias) }
            .map { (intervals, setting, bias) ->
                when (setting) {
                    // Only power rows depend on the bias. In the other two modes, a bias change
                    // re-emits the same rows.
                    TrainBySetting.Power -> toPowerIntervals(intervals, bias)
                    TrainBySetting.HeartRate -> toHeartRateIntervals(intervals)
                    TrainBySetting.Speed -> toSpeedIntervals(intervals)
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(replayExpirationMillis = 5_000), listOf())
    }

    /**
     * Each row's index is its list position, so row 0 is the next interval. The target text reused
     * here is the power target description.
     */
    private fun toHeartRateIntervals(
        upcomingIntervals: List<WPInterval>,
    ): List<UpcomingInterval> =
        upcomingIntervals.mapIndexed { index, interval ->
            HeartRateUpcomingInterval(
                index,
                interval.duration,
                interval.powerTargetDescription,
                interval.zone
            )
        }

    /**
     * A null target power stays null. Otherwise it is scaled by the current bias, so any bias
     * change rebuilds every row.
     */
    private fun toPowerIntervals(
        upcomingIntervals: List<WPInterval>,
        bias: Bias
    ): List<UpcomingInterval> =
        upcomingIntervals.mapIndexed { index, interval ->
            PowerUpcomingInterval(
                index,
                interval.duration,
                interval.targetPower?.scaleBy(bias),
                interval.zone,
                interval.defaultResistanceType
            )
        }

    /**
     * A null range gives an empty string. Otherwise the result is the start's pace, a hyphen, then
     * the end's pace.
     */
    private fun formatSpeedRange(range: ClosedRange<Power>?): String =
        when {
            range == null -> ""
            else -> with(SpeedFormatter) {
                // The end pace is formatted first into suffix, but the output still reads start
                // first, then end.
                val suffix = formatPacePer500m(range.endInclusive.speed)
                "${formatPacePer500m(range.start.speed)}-$suffix"
            }
        }

    /**
     * The text comes from the interval's power range through the speeds of its ends. An interval
     * without a range shows a blank target.
     */
    private fun toSpeedIntervals(upcomingIntervals: List<WPInterval>): List<UpcomingInterval> =
        upcomingIntervals.mapIndexed { index, interval ->
            SpeedUpcomingInterval(
                index,
                interval.duration,
                formatSpeedRange(interval.powerRange),
                interval.zone
            )
        }

    companion object {
        /**
         * Created once with the companion object and returned by every Factory access.
         */
        private val FACTORY = viewModelFactory {
            initializer<UpcomingIntervalsViewModel> {
                // Needs the Application in the creation extras. checkNotNull throws
                // IllegalStateException when it is missing.
                val component = getWorkoutPlayerComponent(
                    checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                )
                // The three flows come from the session manager factory, the train-by repository
                // for the app context, and MemoryTrainingBiasInteractor.updates.
                DefaultUpcomingIntervalsViewModel(
                    component.sessionManagerFactory.observeOngoingWorkout(),
                    TrainBySettingRepository.getRepository(component.context).observeTrainBySetting(),
                    MemoryTrainingBiasInteractor.updates
                )
            }
        }
        /**
         * Pass this to the ViewModelProvider or viewModel() call that creates the model, so that
         * the extras it needs are supplied.
         */
        val Factory: ViewModelProvider.Factory
            get() = FACTORY
    }

}
