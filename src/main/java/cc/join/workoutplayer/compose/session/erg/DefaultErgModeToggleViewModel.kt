/*
 * Exposes whether resistance runs in ERG or SIM mode for the ongoing workout and lets the user
 * switch it. The status combines the stored resistance mode with the current interval of the
 * ongoing workout, and the interval takes precedence: a Sim-default interval reports FreeRide
 * whatever the setting. setErgMode writes only to the settings repository, so the status changes
 * only when that repository's modeFlow emits. The Factory builds the instance from the workout
 * player component.
 */
package cc.join.workoutplayer.compose.session.erg

import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.ResistanceType
import cc.join.sessionmanager.OngoingWorkout
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.observeOngoingWorkout
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository.ResistanceMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class DefaultErgModeToggleViewModel(
  private val resistanceModeSettingRepository: ResistanceModeSettingRepository,
  private val ongoingWorkoutFlow: Flow<OngoingWorkout>,
) : ErgModeToggleViewModel() {

  /**
   * combine waits for one value from each flow, so collectors see the IsErgMode initial value
   * until both have emitted; with WhileSubscribed the upstream stops once the last collector
   * leaves, and the cached status resets to IsErgMode 5 seconds later.
   */
  private val statusFlow: StateFlow<ErgModeStatus> =
    combine(resistanceModeSettingRepository.modeFlow, ongoingWorkoutFlow) { mode, workout ->
        if (workout.currentInterval.defaultResistanceType == ResistanceType.Sim) {
          ErgModeStatus.FreeRide
        } else if (mode == ResistanceMode.Sim) {
          ErgModeStatus.IsSimMode
        } else {
          ErgModeStatus.IsErgMode
        }
      }
      .stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(replayExpirationMillis = 5_000L),
        initialValue = ErgModeStatus.IsErgMode,
      )

  override val status: StateFlow<ErgModeStatus>
    get() = statusFlow

  /**
   * true stores Erg and false stores Sim; during a Sim-default interval the stored mode still
   * changes but the status stays FreeRide.
   */
  override fun setErgMode(ergMode: Boolean) {
    if (ergMode) {
      resistanceModeSettingRepository.setMode(ResistanceMode.Erg)
    } else {
      resistanceModeSettingRepository.setMode(ResistanceMode.Sim)
    }
  }

  companion object {
    val Factory =
      viewModelFactory {
        initializer<ErgModeToggleViewModel> {
          // checkNotNull throws IllegalStateException when the creation extras carry no
          // application.
          val component =
            getWorkoutPlayerComponent(application = checkNotNull(this[APPLICATION_KEY]))

          DefaultErgModeToggleViewModel(
            resistanceModeSettingRepository =
              ResistanceModeSettingRepository.getInstance(component.context),
            ongoingWorkoutFlow =
              component
                .sessionManagerFactory
                .observeOngoingWorkout()
          )
        }
      }
  }
}
