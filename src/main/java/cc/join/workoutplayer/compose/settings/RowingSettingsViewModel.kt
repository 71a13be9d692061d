/*
 * Settings view model for rowing that persists only the sound and train-by choices through
 * repositories. ERG mode and power averaging are plain fields that start over with each new
 * instance, and the switch is hidden. Its factory builds it from the application component's
 * context in the same way as the default variant. SettingsViewModel.factory can be reassigned to
 * this factory to select it.
 */
package cc.join.workoutplayer.compose.settings

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.settings.SoundSettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository

internal class RowingSettingsViewModel(
    private val soundRepository: SoundSettingRepository,
    private val trainByRepository: TrainBySettingRepository,
) : SettingsViewModel() {
    /**
     * Speed comes first and HeartRate is absent, though a stored HeartRate value is still returned
     * by the trainBy getter.
     */
    override val trainByOptions = listOf(TrainBy.Speed, TrainBy.Power)

    // ERG mode and power averaging are held in memory only, not persisted
    override var isErgMode = false
    /**
     * Starts at one second, unlike the three-second default used by the preview model.
     */
    override var powerAveragingSetting = PowerAveragingSetting.OneSecond

    // The switch is hidden for rowing
    override val isSwitchVisible = false

    override var isSoundEnabled: Boolean
        get() = soundRepository.isSoundEnabled()
        set(value) = soundRepository.setSoundEnabled(value)

    override var trainBy: TrainBy
        get() = when (trainByRepository.getTrainBySetting()) {
            TrainBySettingRepository.TrainBySetting.Power -> TrainBy.Power
            TrainBySettingRepository.TrainBySetting.HeartRate -> TrainBy.HeartRate
            TrainBySettingRepository.TrainBySetting.Speed -> TrainBy.Speed
        }
        set(value) {
            trainByRepository.setTrainBySetting(
                when (value) {
                    TrainBy.Power -> TrainBySettingRepository.TrainBySetting.Power
                    TrainBy.HeartRate -> TrainBySettingRepository.TrainBySetting.HeartRate
                    TrainBy.Speed -> TrainBySettingRepository.TrainBySetting.Speed
                },
            )
        }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<SettingsViewModel> {
                // Throws IllegalStateException if no application is present in the creation
                // extras.
                val component = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]).getWorkoutPlayerComponent()
                RowingSettingsViewModel(
                    soundRepository = SoundSettingRepository.getRepository(component.context),
                    trainByRepository = TrainBySettingRepository.getRepository(component.context),
                )
            }
        }
    }
}
