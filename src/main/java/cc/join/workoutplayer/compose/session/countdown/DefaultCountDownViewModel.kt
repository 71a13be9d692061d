/*
 * Runs a three-second countdown before a workout session. The view model begins in Started when a
 * workout is already ongoing, otherwise in PressStart. startCountdown launches a coroutine that
 * emits CountDown3, CountDown2 and CountDown1 one second apart, each with a countdown sound, then
 * emits Started with a finished sound. Factory builds it from the application's workout player
 * component and wires a SoundEffectManager whose setting provider reads the sound repository.
 */
package cc.join.workoutplayer.compose.session.countdown

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.settings.SoundSettingRepository
import join.cc.workoutplayer.sounds.SoundEffectManager
import join.cc.workoutplayer.sounds.SoundSettingProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

class DefaultCountDownViewModel(
    private val started: Boolean,
    private val soundEffectManager: SoundEffectManager,
) : CountDownViewModel() {
    /**
     * The initial state is chosen once: started = true gives Started, and false gives PressStart.
     */
    private val mutableState = MutableStateFlow(
        if (started) State.Started else State.PressStart
    )

    override val state: StateFlow<CountDownViewModel.State> get() = mutableState

    override fun startCountdown() {
        // Each call launches its own coroutine in viewModelScope. Clearing the view model cancels
        // that scope and stops the sequence partway.
        viewModelScope.launch {
            mutableState.emit(State.CountDown3)
            soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalCountdown)
            // Each state holds for one second after its sound is requested, so Started arrives
            // about three seconds after the call.
            delay(1.seconds)
            mutableState.emit(State.CountDown2)
            soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalCountdown)
            delay(1.seconds)
            mutableState.emit(State.CountDown1)
            soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalCountdown)
            delay(1.seconds)
            mutableState.emit(State.Started)
            soundEffectManager.requestSound(SoundEffectManager.Sounds.IntervalFinished)
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<CountDownViewModel> {
                val component =
                    getWorkoutPlayerComponent(checkNotNull(this[APPLICATION_KEY]))

                DefaultCountDownViewModel(
                    started = component.ongoingWorkout != null,
                    soundEffectManager = SoundEffectManager.getInstance(
                        component.context, object : SoundSettingProvider {
                            private val repository =
                                SoundSettingRepository.getRepository(component.context)

                            // Asks the repository on every query rather than caching the setting
                            // here.
                            override fun isEnabled(): Boolean {
                                return repository.isSoundEnabled()
                            }
                        },
                    ),
                )
            }
        }
    }
}
