/*
 * Builds the state of the default data-field page. The factory feeds the ongoing workout and four
 * device measurement flows into a DefaultSessionStatusProvider. The view model then merges those
 * statuses with the train-by setting through dataFieldsTransform, producing the list of data
 * fields that the page shows. That list is held as a StateFlow in viewModelScope, so the UI always
 * reads the latest list, beginning with a fixed placeholder list.
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.observeOngoingWorkout
import cc.join.workoutplayer.settings.TrainBySettingRepository
import cc.join.workoutplayer.util.cadenceAsFlow
import cc.join.workoutplayer.util.heartRateAsFlow
import cc.join.workoutplayer.util.powerAsFlow
import cc.join.workoutplayer.util.speedAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlin.time.Duration.Companion.seconds

/**
 * A [DataFieldsPageViewModel] whose page starts out with elapsed time,
 * remaining time, heart rate and cadence.
 */
class DefaultDataFieldsPageViewModel(
  private val sessionStatusProvider: SessionStatusProvider,
  private val trainBySetting: Flow<TrainBySettingRepository.TrainBySetting>,
) : DataFieldsPageViewModel() {

  /**
   * Built lazily, so the StateFlow exists only once the UI first reads it. combine emits nothing
   * until both the status and the setting flows have produced a value, so the placeholder list
   * below stays visible until then. Upstream collection stops as soon as the last subscriber
   * leaves. Five seconds after that, the cached list reverts to the placeholder.
   */
  override val uiState by lazy {
    sessionStatusProvider
      .status
      .combine(trainBySetting, dataFieldsTransform())
      .stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(replayExpirationMillis = 5_000),
        initialValue = listOf(
          TotalElapsedTimeDataField(0.seconds),
          TotalRemainingTimeDataField(null),
          HeartRateDataField(null),
          CadenceDataField(null, null),
        ),
      )
  }

  companion object {

    /**
     * checkNotNull throws IllegalStateException when the creation extras hold no application.
     */
    val Factory: ViewModelProvider.Factory = viewModelFactory {
      initializer<DataFieldsPageViewModel> {
        val component = getWorkoutPlayerComponent(checkNotNull(this[APPLICATION_KEY]))
        val deviceDataProvider = component.deviceDataProvider
        // The provider's five flows and the setting flow are all obtained here, once per created
        // view model.
        DefaultDataFieldsPageViewModel(
          sessionStatusProvider = DefaultSessionStatusProvider(
            ongoingWorkout = component.sessionManagerFactory.observeOngoingWorkout(),
            power = deviceDataProvider.powerAsFlow(),
            cadence = deviceDataProvider.cadenceAsFlow(),
            heartRate = deviceDataProvider.heartRateAsFlow(),
            speed = deviceDataProvider.speedAsFlow(),
          ),
          trainBySetting = TrainBySettingRepository
            .getRepository(component.context)
            .observeTrainBySetting(),
        )
      }
    }
  }
}
