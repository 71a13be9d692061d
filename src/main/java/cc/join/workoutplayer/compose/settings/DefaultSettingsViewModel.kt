/*
 * Backs the settings screen with values stored in four setting repositories. Each property reads
 * or writes its repository on every access rather than caching, and translates between the
 * repository enums and this view model's own PowerAveragingSetting and TrainBy enums. The
 * companion factory takes the application from the creation extras and gets its component. It
 * builds every repository from that component's context, so this view model must be created
 * through the factory with an application present.
 */
package cc.join.workoutplayer.compose.settings

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.workoutplayer.getWorkoutPlayerComponent
import cc.join.workoutplayer.settings.PowerAveragingSettingRepository
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository
import cc.join.workoutplayer.settings.SoundSettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository

internal class DefaultSettingsViewModel(
    private val powerAveragingRepository: PowerAveragingSettingRepository,
    private val soundRepository: SoundSettingRepository,
    private val trainByRepository: TrainBySettingRepository,
    private val resistanceModeRepository: ResistanceModeSettingRepository,
) : SettingsViewModel() {
    /**
     * Speed is not offered here, yet the trainBy getter still maps a stored Speed value, so the
     * current selection can lie outside this list.
     */
    override val trainByOptions = listOf(TrainBy.Power, TrainBy.HeartRate)
    override val isSwitchVisible = true

    /**
     * Both when expressions are exhaustive over their enums, so adding a case to either enum stops
     * compilation until the mapping here is extended.
     */
    override var powerAveragingSetting: PowerAveragingSetting
        get() = when (powerAveragingRepository.powerAveragingSetting) {
            PowerAveragingSettingRepository.PowerAveragingSetting.OneSecond ->
                PowerAveragingSetting.OneSecond

            PowerAveragingSettingRepository.PowerAveragingSetting.ThreeSeconds ->
                PowerAveragingSetting.ThreeSeconds

            PowerAveragingSettingRepository.PowerAveragingSetting.TenSeconds ->
                PowerAveragingSetting.TenSeconds
        }
        set(value) {
            powerAveragingRepository.setPowerAveragingSetting(
                when (value) {
                    PowerAveragingSetting.OneSecond ->
                        PowerAveragingSettingRepository.PowerAveragingSetting.OneSecond

                    PowerAveragingSetting.ThreeSeconds ->
                        PowerAveragingSettingRepository.PowerAveragingSetting.ThreeSeconds

                    PowerAveragingSetting.TenSeconds ->
                        PowerAveragingSettingRepository.PowerAveragingSetting.TenSeconds
                },
            )
        }

    /**
     * Reads and writes go straight to the repository, so a value changed elsewhere shows on the
     * next read.
     */
    override var isSoundEnabled: Boolean
        get() = soundRepository.isSoundEnabled()
        set(value) = soundRepository.setSoundEnabled(value)

    override var trainBy: TrainBy
        get() = when (trainByRepository.getTrainBySetting()) {
            TrainBySettingRepository.TrainBySetting.Power ->
                TrainBy.Power

            TrainBySettingRepository.TrainBySetting.HeartRate ->
                TrainBy.HeartRate

            TrainBySettingRepository.TrainBySetting.Speed ->
                TrainBy.Speed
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

    /**
     * Only Erg reads as true, so any other stored mode reads as false, and writing false always
     * stores Sim.
     */
    override var isErgMode: Boolean
        get() = resistanceModeRepository.mode ==
            ResistanceModeSettingRepository.ResistanceMode.Erg
        set(value) {
            resistanceModeRepository.setMode(
                if (value) {
                    ResistanceModeSettingRepository.ResistanceMode.Erg
                } else {
                    ResistanceModeSettingRepository.ResistanceMode.Sim
                },
            )
        }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<SettingsViewModel> {
                // checkNotNull throws IllegalStateException if the creation extras hold no
                // application under APPLICATION_KEY.
                val component = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]).getWorkoutPlayerComponent()
                // All four repositories are obtained from the same component context each time the
                // factory creates a view model.
                DefaultSettingsViewModel(
                    powerAveragingRepository = PowerAveragingSettingRepository.getInstance(
                        component.context,
                    ),
                    soundRepository = SoundSettingRepository.getRepository(component.context),
                    trainByRepository = TrainBySettingRepository.getRepository(component.context),
                    resistanceModeRepository = ResistanceModeSettingRepository.getInstance(
                        component.context,
                    ),
                )
            }
        }
    }
}
