/*
 * Keeps the device's Firebase messaging token in default shared preferences and syncs it with the
 * backend. refreshFirebaseToken fetches the current token asynchronously and compares it with the
 * stored one. It then either replaces the old token or adds the new one through
 * DefaultUserDataProvider. The stored value changes only after the backend call succeeds, so a
 * failed upload keeps the old value and the next refresh tries again.
 */
package cc.join.join_cycling.classes.services

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.logging.logger
import com.google.firebase.messaging.FirebaseMessaging

object FirebaseTokenService {
    private val sharedPreferences: SharedPreferences by lazy {
        PreferenceManager.getDefaultSharedPreferences(
            JOINApplication.getAppContext()
        )
    }

    private const val sharedPreferencesTokenCurrentKey = "sharedPreferencesTokenCurrentKey"

    private fun addDeviceToken(token: String) {
        DefaultUserDataProvider().addDeviceToken(token, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, error: RestError?) {
                if (error == null) {
                    saveToken(token)
                }
            }
        })
    }

    private fun replaceDeviceToken(oldToken: String, newToken: String) {
        DefaultUserDataProvider().replaceDeviceToken(
            newToken,
            oldToken,
            object : OnResponseReceivedListener {
                override fun onResponseReceived(response: Any?, error: RestError?) {
                    if (error == null) {
                        saveToken(newToken)
                    }
                }
            })
    }

    /**
     * Shortens a token for logs to its first and last four characters: "abcdefghij" becomes
     * "abcd...ghij", and null is logged as "null".
     */
    private fun abbreviateToken(token: String?): String {
        if (token == null) {
            return "null"
        }

        return "${token.take(4)}...${token.takeLast(4)}"
    }

    fun getCurrentToken(): String? {
        return sharedPreferences.getString(sharedPreferencesTokenCurrentKey, null)
    }

    fun saveToken(token: String?) {
        logger.logDebug("FirebaseTokenRepository", "Setting firebase token to '${abbreviateToken(token)}'")
        // Passing null to putString removes the key. apply updates the in-memory value at once and
        // writes it to disk in the background.
        with(sharedPreferences.edit()) {
            putString(sharedPreferencesTokenCurrentKey, token)
            apply()
        }
    }


    /**
     * Sends the current Firebase token to the backend when it differs from the stored one.
     */
    fun refreshFirebaseToken() {
        // Without a session, nothing is sent or stored.
        if (!DefaultSessionManager.isLoggedIn) {
            return
        }

        val tokenInstance = FirebaseMessaging.getInstance().token
        tokenInstance.addOnSuccessListener { newToken ->
            val oldToken = getCurrentToken()
            if (newToken != oldToken) {
                // An empty stored token counts as none, so the new token is added instead of
                // replacing an empty one.
                if (oldToken != null && oldToken.isNotEmpty()) {
                    replaceDeviceToken(oldToken, newToken)
                } else {
                    addDeviceToken(newToken)
                }
            }
        }
    }
}
