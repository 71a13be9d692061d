package cc.join.join_cycling.features.smarttraining.overview

import android.Manifest
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.PreferenceManager
import cc.join.features.smarttraining.overview.NotificationPermissionInteractor
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

/**
 * Default implementation of [NotificationPermissionInteractor].
 *
 * Handles the [Manifest.permission.POST_NOTIFICATIONS] runtime permission:
 * - Checks permission state and rationale
 * - Persists a "hasAsked" flag to avoid repeatedly prompting the user
 * - Exposes a [Flow] to observe and react to permission availability
 *
 *@property activity The hosting activity that provides permission APIs and persistence context.
 */
class DefaultNotificationPermissionInteractor(private val activity: ComponentActivity) : NotificationPermissionInteractor {

    /** Lazily initialized reference to default app [SharedPreferences]. */
    private val preferenceManager: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(activity) }

    /**
     * Registered [ActivityResultLauncher] for requesting the notification permission.
     * The callback updates the "hasAsked" flag to avoid re-prompting.
     */
    private val permissionLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        // The grant result is ignored, so any completed request, granted or denied, marks the
        // permission as asked.
        writeHasAskedPreference(true)
    }

    override fun requestPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions return
        // without launching anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // No runtime permission required below TIRAMISU (Android 13).
            return
        }
        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
    /**
     * Starts observing the permission state.
     *
     * The [Flow] emits `true` when a prompt should be shown and `false` otherwise.
     * The decision considers:
     * - Current runtime permission status
     * - Whether the user skipped the prompt
     * - Prior user interaction ("hasAsked")
     * - System rationale state
     *
     * @return [Flow] emitting `true` when a permission prompt should be displayed.
     */
    override fun observePermission(): Flow<Boolean> {
        return flow {
            // There is no change callback here, so permission state is polled every 100 ms until
            // the collector is cancelled. distinctUntilChanged passes on only real changes.
            while (true) {
                // Example: first run gives hasAsked false, so it prompts. After one denial the
                // rationale becomes true, so it prompts. When hasAsked is true and the rationale
                // is false, it stops.
                val shouldPrompt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    //Permission not granted, prompt not skipped, and either a rationale is due or it has not been asked yet.
                    activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
                            PackageManager.PERMISSION_GRANTED &&
                            !readSkipPreference() &&
                            (shouldShowRequestPermissionRationale() || !readHasAskedPreference())
                } else {
                    // Below API 33 the prompt is never needed.
                    false
                }

                //Update our flow
                emit(shouldPrompt)
                //Poll again after a short delay.
                delay(100)
            }
        }.distinctUntilChanged()
    }

    /**
     * The skip flag is persisted and never cleared in this class, so after a dismissal the flow
     * keeps emitting false.
     */
    override fun dismissPrompt() {
        writeSkipPreference(true)
    }

    /**
     * Reads the persisted "hasAsked" flag for the POST_NOTIFICATIONS permission.
     */
    private fun readHasAskedPreference() =
        preferenceManager.getBoolean(HAS_ASKED_NOTIFICATION_PERMISSION, false)

    /**
     * Determines whether a rationale should be shown for the POST_NOTIFICATIONS permission.
     */
    private fun shouldShowRequestPermissionRationale(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            false
        }
    }

    /**
     * Reads the persisted flag indicating that the permission prompt should be skipped.
     */
    private fun readSkipPreference() =
        preferenceManager.getBoolean(SKIP_NOTIFICATION_PERMISSION, false)

    /**
     * Persists the flag indicating that the app has asked for the notification permission.
     *
     * @param value `true` if the permission has been asked, otherwise `false`.
     */
    private fun writeHasAskedPreference(value: Boolean) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next poll sees the new value.
        preferenceManager.edit().putBoolean(HAS_ASKED_NOTIFICATION_PERMISSION, value).apply()

    }

    /**
     * Persists the flag indicating that the app should skip the permission prompt.
     */
    private fun writeSkipPreference(value: Boolean) =
        preferenceManager.edit().putBoolean(SKIP_NOTIFICATION_PERMISSION, value).apply()

    /**
     * Keys used for persisting prompt state in [SharedPreferences].
     */
    companion object {
        // These keys live in the default shared preferences, so renaming them discards users'
        // stored prompt state.
        private const val HAS_ASKED_NOTIFICATION_PERMISSION = "hasAskedNotificationPermission"
        private const val SKIP_NOTIFICATION_PERMISSION = "skipNotificationPermission"
    }
}
