/*
 * Holds every setting in plain in-memory fields seeded from constructor defaults, so previews can
 * render the settings screen without repositories or a factory. Values set later live only in this
 * instance.
 */
package cc.join.workoutplayer.compose.settings

internal class PreviewSettingsViewModel(
    soundEnabled: Boolean = true,
    ergMode: Boolean = false,
    trainBy: TrainBy = TrainBy.Power,
    powerAveraging: PowerAveragingSetting = PowerAveragingSetting.ThreeSeconds,
    switchVisible: Boolean = true,
    trainByOptions: List<TrainBy> = listOf(TrainBy.Power, TrainBy.HeartRate),
) : SettingsViewModel() {
    override val isSwitchVisible = switchVisible
    override val trainByOptions = trainByOptions

    override var isSoundEnabled = soundEnabled
    override var isErgMode = ergMode
    override var trainBy = trainBy
    override var powerAveragingSetting = powerAveraging
}
