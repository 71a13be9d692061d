package cc.join.join_cycling.classes.sections.workouts.categories.detail

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import cc.join.features.workouts.categorydetail.WorkoutDisclaimerStatusProvider

class DefaultWorkoutDisclaimerStatusProvider(context: Context) : WorkoutDisclaimerStatusProvider {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Returns false until acknowledge has run, including on first launch when the key has never
     * been written.
     */
    override fun isDisclaimerShown(): Boolean {
        return prefs.getBoolean(StorageKey.HAS_WORKOUT_DISCLAIMER_BEEN_SHOWN, false)
    }

    override fun acknowledge() {
        // apply writes to disk in the background, but the in-memory value updates at once, so a
        // following isDisclaimerShown sees true.
        prefs.edit().putBoolean(StorageKey.HAS_WORKOUT_DISCLAIMER_BEEN_SHOWN, true).apply()
    }

    companion object {
        private object StorageKey {
            const val HAS_WORKOUT_DISCLAIMER_BEEN_SHOWN = "sharedPreferencesHasWorkoutDisclaimerBeenShown"
        }
    }
}
