/*
 * Stores the sound switch as an int flag. A missing key reads as enabled, and any nonzero value
 * counts as enabled.
 */
package cc.join.workoutplayer.settings

import android.content.SharedPreferences

internal class SharedPreferencesSoundSettingRepository(
    private val preferences: SharedPreferences,
) : SoundSettingRepository {

    override fun isSoundEnabled(): Boolean =
        preferences.getInt("sharedPreferencesSoundEnabled", 1) != 0

    override fun setSoundEnabled(enabled: Boolean) {
        preferences.edit().putInt("sharedPreferencesSoundEnabled", if (enabled) 1 else 0).apply()
    }
}
