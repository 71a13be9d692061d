/*
 * Keeps the power averaging setting in SharedPreferences as an averaging window in whole seconds
 * (1, 3 or 10). The setter writes the number and then signals settingChanges, so collectors of
 * setting re-read powerAveragingSetting. The read and write mappings must stay mirror images, or a
 * stored value would come back as a different setting.
 */
package cc.join.workoutplayer.settings

import android.content.SharedPreferences
import cc.join.logging.logger
import cc.join.workoutplayer.settings.PowerAveragingSettingRepository.PowerAveragingSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

internal class SharedPreferencesPowerAveragingSettingRepository(
    private val preferences: SharedPreferences,
) : PowerAveragingSettingRepository {
    private val preferenceKey = "sharedPreferencesPowerAveraging"
    /**
     * A signal-only flow: emissions carry Unit, and the current value is always re-read from
     * preferences.
     */
    private val settingChanges = MutableSharedFlow<Unit>(replay = 1)

    // Emits the stored setting once on collection and again after every change.
    override val setting: Flow<PowerAveragingSetting>
        get() = settingChanges.onStart { emit(Unit) }
            .map { powerAveragingSetting }

    override val powerAveragingSetting: PowerAveragingSetting
        get() {
            // Stored as the averaging window in seconds.
            val value = preferences.getInt(preferenceKey, 1)
            // A missing key gives 1, so OneSecond. A stored 5 matches no branch, is logged, and
            // also becomes OneSecond.
            return when (value) {
                1 -> PowerAveragingSetting.OneSecond
                3 -> PowerAveragingSetting.ThreeSeconds
                10 -> PowerAveragingSetting.TenSeconds
                else -> {
                    logger.logWarning(
                        "SharedPreferencesPowerAveragingSettingRepository",
                        "Unknown value for power averaging setting $value, returning 1 second"
                    )
                    PowerAveragingSetting.OneSecond
                }
            }
        }

    override fun setPowerAveragingSetting(powerAveragingSetting: PowerAveragingSetting) {
        // Exhaustive over the enum, so adding a setting fails to compile until it has a stored
        // number here and a matching read branch.
        preferences.edit()
            .putInt(
                preferenceKey,
                when (powerAveragingSetting) {
                    PowerAveragingSetting.OneSecond -> 1
                    PowerAveragingSetting.ThreeSeconds -> 3
                    PowerAveragingSetting.TenSeconds -> 10
                }
            ).apply()
        // Emitted after apply so the re-read sees the new number.
        settingChanges.tryEmit(Unit)
    }
}
