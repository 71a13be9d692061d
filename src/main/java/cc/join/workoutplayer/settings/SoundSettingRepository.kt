/*
 * Declares an on/off sound setting, with one lazily created shared instance backed by the default
 * SharedPreferences.
 */
package cc.join.workoutplayer.settings

import android.content.Context

import androidx.preference.PreferenceManager

interface SoundSettingRepository {
    fun isSoundEnabled(): Boolean

    fun setSoundEnabled(enabled: Boolean)

    companion object {
        private var instance: SoundSettingRepository? = null

        // Only the first call's context is used. Later calls return that same instance.
        fun getRepository(context: Context): SoundSettingRepository {
            if (instance == null) {
                val preferences = PreferenceManager.getDefaultSharedPreferences(context)

                instance = SharedPreferencesSoundSettingRepository(preferences)
            }

            return instance!!
        }
    }
}
