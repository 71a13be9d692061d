/*
 * Declares the train-by setting: three choices, each stored as its string value, readable once or
 * as a Flow. A lazily built shared instance is backed by the default SharedPreferences.
 */
package cc.join.workoutplayer.settings

import android.content.Context

import androidx.preference.PreferenceManager

import kotlinx.coroutines.flow.Flow

interface TrainBySettingRepository {
    /**
     * These strings are what gets persisted. Renaming one makes settings already stored under it
     * read back as HeartRate.
     */
    enum class TrainBySetting(
        val value: String,
    ) {
        Power("power"),
        HeartRate("heartRate"),
        Speed("speed"),
    }

    fun observeTrainBySetting(): Flow<TrainBySetting>

    fun getTrainBySetting(): TrainBySetting

    fun setTrainBySetting(trainBy: TrainBySetting)

    companion object {
        private var instance: TrainBySettingRepository? = null

        fun getRepository(context: Context): TrainBySettingRepository {
            if (instance == null) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(context)

                instance = SharedPreferencesTrainBySettingRepository(preferences)
            }

            return instance!!
        }
    }
}
