/*
 * Keeps the train-by choice as a string in SharedPreferences and exposes it as a one-off read and
 * as a Flow. Each write saves the string and then signals a shared flow. Each signal, plus one at
 * collection start, makes observers re-read and map the stored value.
 */
package cc.join.workoutplayer.settings

import android.content.SharedPreferences

import cc.join.logging.logger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

class SharedPreferencesTrainBySettingRepository(
    private val preferences: SharedPreferences,
) : TrainBySettingRepository {
    private val trainByKey = "sharedPreferencesTrainBy"

    /**
     * Emits whenever [setTrainBySetting] writes a new value; collectors re-read the setting
     * on each emission.
     */
    private val settingChanges = MutableSharedFlow<Unit>(replay = 1)

    // The initial emission makes a new collector receive the current setting right away.
    override fun observeTrainBySetting(): Flow<TrainBySettingRepository.TrainBySetting> =
        settingChanges
            .onStart { emit(Unit) }
            .map { getTrainBySetting() }

    override fun getTrainBySetting(): TrainBySettingRepository.TrainBySetting {
        val fallback = TrainBySettingRepository.TrainBySetting.Power
        val value =
            preferences.getString(
                trainByKey,
                fallback.value,
            )
        // A missing key reads as "power" and so gives Power. A stored string matching no entry's
        // value, such as "cadence", gives HeartRate and logs a warning.
        return TrainBySettingRepository
            .TrainBySetting
            .entries
            .find { it.value == value }
            ?: return TrainBySettingRepository
                .TrainBySetting
                .HeartRate
                .also {
                    logger.logWarning(
                        "SharedPreferencesTrainBySettingRepository",
                        "Unknown value for trainBy setting $value, returning heartRate",
                    )
                }
    }

    override fun setTrainBySetting(trainBy: TrainBySettingRepository.TrainBySetting) {
        preferences
            .edit()
            .putString(trainByKey, trainBy.value)
            .apply()

        // apply() updates the in-memory preferences before it returns, so collectors woken here
        // already read the new value.
        settingChanges.tryEmit(Unit)
    }
}
