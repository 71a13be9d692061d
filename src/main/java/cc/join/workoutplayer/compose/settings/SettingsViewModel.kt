/*
 * Defines the settings contract shared by the default, rowing and preview view models, plus the
 * enums they map to. The mutable companion factory starts as the default variant's factory and may
 * be reassigned to choose another implementation.
 */
package cc.join.workoutplayer.compose.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

abstract class SettingsViewModel : ViewModel() {
    abstract var isSoundEnabled: Boolean
    abstract var trainBy: TrainBy
    abstract var powerAveragingSetting: PowerAveragingSetting
    abstract var isErgMode: Boolean
    abstract val trainByOptions: List<TrainBy>

    abstract val isSwitchVisible: Boolean

    enum class PowerAveragingSetting {
        OneSecond,
        ThreeSeconds,
        TenSeconds,
    }

    enum class TrainBy {
        Power,
        HeartRate,
        Speed,
    }

    companion object {
        var factory: ViewModelProvider.Factory = DefaultSettingsViewModel.factory
    }
}
