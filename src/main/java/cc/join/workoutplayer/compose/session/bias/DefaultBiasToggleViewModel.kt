/*
 * Merges the current bias with the train-by setting into one StateFlow of BiasSetting, and
 * forwards increase and decrease requests to the interactor. A change in either input emits a new
 * setting, so bias steps show up through the interactor's updates rather than being set here.
 */
package cc.join.workoutplayer.compose.session.bias

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.Bias
import cc.join.workoutplayer.compose.session.bias.BiasToggleViewModel.BiasSetting
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.settings.TrainBySettingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class DefaultBiasToggleViewModel(
    private val trainingBiasInteractor: TrainingBiasInteractor,
    private val trainBySetting: Flow<TrainBySettingRepository.TrainBySetting>,
) : BiasToggleViewModel() {
    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<BiasToggleViewModel> {
                // checkNotNull throws if the creation extras carry no application.
                val application =
                    checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])

                val component = getWorkoutPlayerComponent(application)

                DefaultBiasToggleViewModel(
                    trainingBiasInteractor = MemoryTrainingBiasInteractor,
                    trainBySetting =  TrainBySettingRepository
                        .getRepository(component.context).observeTrainBySetting(),
                )
            }
        }
    }

    /**
     * Built on first read of settingState. When the last collector leaves, the upstream stops at
     * once and the cached value resets 5 s later. Readers then get NotAvailable(Bias(100)) until
     * both inputs have emitted again.
     */
    private val biasState by lazy {
        combine(
            trainingBiasInteractor.updates,
            trainBySetting
        ) { bias, trainBySetting ->
            val available = when (trainBySetting) {
                // Only Power makes the bias adjustable; bias 120 under Power gives
                // Available(Bias(120)), and under any other setting gives NotAvailable(Bias(120)).
                TrainBySettingRepository.TrainBySetting.Power -> true
                else -> false
            }

            when (available) {
                true -> BiasSetting.Available(bias)
                else -> BiasSetting.NotAvailable(bias)
            }

        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(replayExpirationMillis = 5000),
            BiasSetting.NotAvailable(Bias(100))
        )
    }

    /**
     * Goes through decreaseBias(): one step down, never below 1.
     */
    override fun decreaseBias() {
        trainingBiasInteractor.decreaseBias()
    }

    override val settingState: StateFlow<BiasSetting> get() = biasState

    /**
     * Goes through increaseBias(): one step up, never above 199.
     */
    override fun increaseBias() {
        trainingBiasInteractor.increaseBias()
    }
}
