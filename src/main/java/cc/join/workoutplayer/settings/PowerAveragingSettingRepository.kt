/*
 * Holds the chosen power averaging window, which can be read as a flow or as a current value and
 * is set through one method. One process-wide instance is built lazily from the default shared
 * preferences.
 */
package cc.join.workoutplayer.settings

import android.content.Context
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.Flow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

interface PowerAveragingSettingRepository {
    val setting: Flow<PowerAveragingSetting>
    val powerAveragingSetting: PowerAveragingSetting

    fun setPowerAveragingSetting(powerAveragingSetting: PowerAveragingSetting)

    /**
     * Each option carries its window as a Duration. For example, ThreeSeconds.duration is 3
     * seconds.
     */
    enum class PowerAveragingSetting(val duration: Duration) {
        OneSecond(1.seconds),
        ThreeSeconds(3.seconds),
        TenSeconds(10.seconds),
    }

    companion object {
        private var instance: PowerAveragingSettingRepository? = null

        // Creates one shared instance on first call, backed by the default shared preferences;
        // later calls ignore their context.
        fun getInstance(context: Context): PowerAveragingSettingRepository {
            if (instance == null) {
                instance = SharedPreferencesPowerAveragingSettingRepository(
                    PreferenceManager.getDefaultSharedPreferences(context)
                )
            }

            // The non-null assertion holds because the branch above sets instance whenever it was
            // null.
            return instance!!
        }
    }
}
