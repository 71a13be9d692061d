/*
 * Turns live power, heart rate and speed readings, the ongoing workout, the user's train-by choice
 * and a training bias into one stream of target intensities for the main data view. A single
 * lazily built combined flow pairs the chosen intensity with the current interval's elapsed whole
 * seconds. That flow is shared with a replay of one, so every observer reuses the same upstream
 * work. observeIntensity turns the shared stream into a StateFlow, optionally emitting only when
 * the second count changes. The companion factory builds these flows from the app's workout player
 * component and swaps raw device power for an averaged power stream whose window follows a stored
 * setting.
 */
package cc.join.workoutplayer.compose.session.maindataview

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.Bias
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import cc.join.sessionmanager.OngoingWorkout
import cc.join.toHeartRate
import cc.join.toPower
import cc.join.workoutplayer.compose.session.bias.MemoryTrainingBiasInteractor
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.observeOngoingWorkout
import cc.join.workoutplayer.settings.PowerAverager
import cc.join.workoutplayer.settings.PowerAveragingSettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository
import cc.join.workoutplayer.util.heartRateAsFlow
import cc.join.workoutplayer.util.powerAsFlow
import cc.join.workoutplayer.util.speedAsFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

class DefaultMainDataViewViewModel(
    private val trainBySettingRepository: TrainBySettingRepository,
    private val ongoingWorkoutFlow: kotlinx.coroutines.flow.Flow<OngoingWorkout>,
    private val powerFlow: kotlinx.coroutines.flow.Flow<cc.join.Power?>,
    private val heartRateFlow: kotlinx.coroutines.flow.Flow<cc.join.HeartRate?>,
    private val speedFlow: kotlinx.coroutines.flow.Flow<cc.join.Speed?>,
    private val biasFlow: kotlinx.coroutines.flow.Flow<cc.join.Bias>
) : MainDataViewViewModel() {

    /**
     * The combined flow is built on first access through lazy, so each later read returns the same
     * shared instance. shareIn replays the latest pair to late subscribers. The upstream stops as
     * soon as the last subscriber leaves, while the replayed pair is kept for another 5 seconds.
     */
    private val intensity = lazy {
        // With six flows this vararg combine overload passes an array, so each index must match
        // the order of the flows listed here. Nothing is emitted until every one of the six has
        // emitted at least once; the device flows do so at once, null while a reading is missing
        // (a cyclist has no speed, and no heart rate without a strap).
        combine(
            powerFlow, heartRateFlow, speedFlow, ongoingWorkoutFlow, trainBySettingRepository.observeTrainBySetting(), biasFlow
        )
        { values ->
            val power = values[0] as Power?
            val heartRate = values[1] as HeartRate?
            val speed = values[2] as Speed?
            val ongoingWorkout = values[3] as OngoingWorkout
            val trainBySetting = values[4] as TrainBySettingRepository.TrainBySetting
            val bias = values[5] as Bias
            // The second half of the pair, elapsed whole seconds, is the key that observeIntensity
            // uses when distinct is true.
            Pair(
                when (trainBySetting) {
                    // Only the power branch applies the bias; the speed and heart rate branches
                    // ignore it.
                    TrainBySettingRepository.TrainBySetting.Power -> createPowerIntensity(
                        power,
                        bias,
                        ongoingWorkout
                    )

                    // Speed targets come from the interval's power range, not from a speed range,
                    // by reading each Power's speed property.
                    TrainBySettingRepository.TrainBySetting.Speed -> createSpeedIntensity(
                        speed,
                        ongoingWorkout
                    )

                    TrainBySettingRepository.TrainBySetting.HeartRate -> createHeartRateIntensity(
                        heartRate,
                        ongoingWorkout
                    )
                },
                ongoingWorkout.intervalElapsed.inWholeSeconds
            )
        }.shareIn(viewModelScope, SharingStarted.WhileSubscribed(replayExpirationMillis = 5000), replay = 1)
    }

    /**
     * Reading this property forces the lazy, so every caller gets the one shared flow.
     */
    private val intensityFlow get() = intensity.value

    /**
     * When the current interval has no heart rate range, the target falls back to the fixed range
     * 100..130.
     */
    private fun createHeartRateIntensity(
        heartRate: HeartRate?,
        ongoingWorkout: OngoingWorkout
    ) =
        HeartRateIntensity(
            heartRate,
            ongoingWorkout.currentInterval.heartRateRange ?: 100.toHeartRate()..130.toHeartRate(),
            ongoingWorkout.currentInterval.zone
        )

    /**
     * biasRange shifts the interval's power range only when that range exists; a missing range
     * yields the fixed 190..210 without any bias applied.
     */
    private fun createPowerIntensity(
        power: Power?,
        bias: Bias,
        ongoingWorkout: OngoingWorkout
    ) = PowerIntensity(
        power, ongoingWorkout.currentInterval.powerRange?.let { biasRange(it, bias) } ?: 190.toPower()..210.toPower(),
        ongoingWorkout.currentInterval.zone
    )

    /**
     * Each end of the range falls back on its own, so an interval with no power range gives the
     * speeds of 180 and 200 as the bounds.
     */
    private fun createSpeedIntensity(
        speed: Speed?,
        ongoingWorkout: OngoingWorkout
    ) = SpeedIntensity(
        speed,
        (ongoingWorkout.currentInterval.powerRange?.start ?: 180.toPower()).speed..
                (ongoingWorkout.currentInterval.powerRange?.endInclusive
                    ?: 200.toPower()).speed,
        ongoingWorkout.currentInterval.zone
    )

    /**
     * Every call builds a new StateFlow on the shared source. Until the first pair arrives it
     * holds a placeholder power intensity. For example, with distinct on, pairs (A, 12), (B, 12),
     * (C, 13) emit A and then C, because B shares A's second.
     */
    override fun observeIntensity(distinct: Boolean): StateFlow<TargetIntensity> {
        // When distinct, a new intensity is only emitted once the interval's elapsed time changes
        return (if (distinct)
            intensityFlow.distinctUntilChangedBy { it.second }.map { it.first }
        else
            intensityFlow.map { it.first })
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(stopTimeoutMillis = 5000),
                PowerIntensity(0.toPower(), 0.toPower()..100.toPower(), cc.join.WorkoutZone.Recovery)
            )
    }

    companion object {
        val Factory = viewModelFactory {
            initializer<MainDataViewViewModel> {
                // checkNotNull throws an IllegalStateException if the creation extras carry no
                // application.
                val component = checkNotNull(this[APPLICATION_KEY]).getWorkoutPlayerComponent()
                val devicePower = component.deviceDataProvider.powerAsFlow()
                // The averaged power fills the power slot, while heart rate and speed come
                // straight from the device provider.
                val averager = PowerAverager(
                    power = devicePower,
                    averageDuration = PowerAveragingSettingRepository.getInstance(component.context).setting
                        .map { it.duration }
                )
                DefaultMainDataViewViewModel(
                    TrainBySettingRepository.getRepository(component.context),
                    component.sessionManagerFactory.observeOngoingWorkout(),
                    averager.averagedPower(),
                    component.deviceDataProvider.heartRateAsFlow(),
                    component.deviceDataProvider.speedAsFlow(),
                    MemoryTrainingBiasInteractor.updates
                )
            }
        }
    }
}
