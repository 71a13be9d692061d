/*
 * Keeps the chosen unit system in the app's default shared preferences under the constant's name,
 * so saving and loading round-trip through valueOf; null means no choice is stored.
 */
package cc.join.features.base

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.preference.PreferenceManager

private const val SHARED_PREFERENCES_UNIT_KEY = "sharedPreferencesUnitKey"

/**
 * Class that gets and sets the persistent user data related to the user unit system, stored in
 * the shared preferences.
 */
object UnitSystemRepository {

    /**
     * Returns null when nothing is stored; a stored string that is not exactly a constant name
     * makes valueOf throw.
     */
    fun loadUnitSystem(context: Context): UnitSystem? {
        return context
            .let { PreferenceManager.getDefaultSharedPreferences(it) }
            .getString(SHARED_PREFERENCES_UNIT_KEY, null)
            ?.let { UnitSystem.valueOf(it) }
    }

    /**
     * Reads the preference again, through the composition's context, each time the getter is
     * called.
     */
    @get:Composable
    val userUnitSystem: UnitSystem?
        get() {
            return loadUnitSystem(context = LocalContext.current)
        }

    fun saveUnitSystem(context: Context, system: UnitSystem?) {
        val preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        when (system) {
            // Removing the key makes a later load return null; the written strings must match the
            // constant names exactly.
            null -> preferencesEditor.remove(SHARED_PREFERENCES_UNIT_KEY)

            UnitSystem.METRIC -> preferencesEditor.putString(
                SHARED_PREFERENCES_UNIT_KEY, "METRIC"
            )

            UnitSystem.IMPERIAL -> preferencesEditor.putString(
                SHARED_PREFERENCES_UNIT_KEY, "IMPERIAL"
            )
        }
        // apply changes the in-memory preferences at once and writes to disk asynchronously.
        preferencesEditor.apply()
    }

}
