/*
 * Keeps the chosen resistance mode in SharedPreferences as the mode's label string. setMode writes
 * the label, then signals settingChanges, so modeFlow collectors re-read the mode getter.
 */
package cc.join.workoutplayer.settings

import android.content.SharedPreferences
import cc.join.logging.logger
import cc.join.workoutplayer.settings.ResistanceModeSettingRepository.ResistanceMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

internal class SharedPreferencesErgModeSettingRepository(
    private val preferences: SharedPreferences,
) : ResistanceModeSettingRepository {

    private val preferenceKey = "sharedPreferencesResistanceMode"
    /**
     * Carries no data, only a change signal; each emission makes modeFlow re-read preferences, so
     * it reports what is stored at that moment.
     */
    private val settingChanges = MutableSharedFlow<Unit>(replay = 1)

    // Emits the stored mode once on collection and again after every change.
    override val modeFlow: Flow<ResistanceMode> get() = settingChanges.onStart { emit(Unit) }
        .map { mode }

    override val mode: ResistanceMode
        get() {
            val value: String? =
                preferences.getString(preferenceKey, ResistanceMode.Erg.label)
            // A missing key reads as Erg's label through the default. Any stored string that
            // matches no label is logged and also falls back to Erg.
            return ResistanceMode.entries.find { it.label == value }
                ?: run {
                    logger.logWarning(
                        "SharedPreferencesTrainBySettingRepository",
                        "Unknown value for resistance mode setting $value, returning erg"
                    )
                    ResistanceMode.Erg
                }
        }

    override fun setMode(resistanceMode: ResistanceMode) {
        preferences.edit().putString(preferenceKey, resistanceMode.label).apply()
        // Signalled after apply, which updates the in-memory preferences at once, so the re-read
        // in modeFlow already sees the new label.
        settingChanges.tryEmit(Unit)
    }
}
