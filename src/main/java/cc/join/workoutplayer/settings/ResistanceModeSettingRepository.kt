/*
 * Exposes the stored resistance mode, erg or sim, as a current value and as a flow, plus one
 * shared instance backed by the default shared preferences.
 */
package cc.join.workoutplayer.settings

import android.content.Context
import androidx.preference.PreferenceManager
import kotlinx.coroutines.flow.Flow

interface ResistanceModeSettingRepository {
    val mode: ResistanceMode
    val modeFlow: Flow<ResistanceMode>

    fun setMode(resistanceMode: ResistanceMode)

    companion object {
        private var repository: ResistanceModeSettingRepository? = null

        // Creates the instance on the first call only; later calls ignore the given context and
        // return that same instance.
        fun getInstance(context: Context): ResistanceModeSettingRepository {
            if (repository == null) {
                val pref = PreferenceManager.getDefaultSharedPreferences(context)
                repository = SharedPreferencesErgModeSettingRepository(pref)
            }

            return repository!!
        }
    }

    enum class ResistanceMode(val label: String) {
        Erg("erg"),
        Sim("sim")
    }
}
