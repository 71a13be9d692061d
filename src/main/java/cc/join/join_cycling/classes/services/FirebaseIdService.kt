/*
 * Keeps the backend's record of this device's Firebase registration token in step with the token
 * Firebase issues. Each time Firebase refreshes the token, the old token saved in default shared
 * preferences is read and compared. If a user is logged in, the backend is asked to swap the old
 * token for the new one, or just to add the new one. The new token is then saved under the same
 * preference key, whatever the server does.
 */
package cc.join.join_cycling.classes.services

import android.preference.PreferenceManager

import cc.join.join_cycling.JOINApplication
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

class FirebaseIdService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
        val currentRegistrationToken = FirebaseInstanceId.getInstance().token
        // The token saved by the previous refresh is read before being overwritten below. An empty
        // default means no earlier token is known.
        val previousRegistrationToken = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext).getString("sharedPreferencesTokenCurrentKey", "")

        if (currentRegistrationToken != null && DefaultSessionManager.isLoggedIn) {
            // A blank saved token takes the add path. Request results are ignored, so failures are
            // not retried here.
            if (!previousRegistrationToken.isNullOrBlank()) {
                DefaultUserDataProvider().replaceDeviceToken(currentRegistrationToken, previousRegistrationToken, object : OnResponseReceivedListener {
                    override fun onResponseReceived(responseObject: Any?, error: RestError?) {
                        // DO NOTHING
                    }
                })
            } else {
                DefaultUserDataProvider().addDeviceToken(currentRegistrationToken, object : OnResponseReceivedListener {
                    override fun onResponseReceived(responseObject: Any?, error: RestError?) {
                        // DO NOTHING
                    }
                })
            }
        }

        // Saving happens even when no user is logged in or the token is null, so the next refresh
        // compares against this value.
        val editor = PreferenceManager.getDefaultSharedPreferences(JOINApplication.appContext).edit()
        editor.putString("sharedPreferencesTokenCurrentKey", currentRegistrationToken)
        editor.apply()
    }
}
