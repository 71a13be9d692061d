/*
 * Implements sign-in and account requests through DefaultRestManager. Login-type calls send the
 * locale and, when Firebase has one, the device token. Responses from create, login and Google
 * login all pass through processLoginResponse. It parses the JSON into a LoginAttempt or a
 * UserLogged, stores the session, and identifies the user to Crashlytics and analytics. Logout
 * resets those identities, while delete and token sign-in replace any error with a generic
 * message. Every result reaches the OnResponseReceivedListener passed in.
 */
package cc.join.join_cycling.classes.managers.dataProviders

import cc.join.analytics.manager
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.managers.DefaultRestManager
import cc.join.join_cycling.classes.managers.LocaleManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt
import cc.join.join_cycling.classes.models.user.UserLogged
import cc.join.join_cycling.classes.services.FirebaseTokenService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import java.time.ZoneId

class DefaultSignInDataProvider(private val localeManager: LocaleManager) : SignInDataProvider {
    companion object {
        /**
         * Returns null when both names are null, so the caller leaves out the userDetails key. For
         * example, ("Ann", null) gives {firstName=Ann}.
         */
        private fun buildUserDetails(firstName: String?, lastName: String?): Map<String, String>? {
            val result = mutableMapOf<String, String>()
            firstName?.let { result["firstName"] = it }
            lastName?.let { result["lastName"] = it }
            return if (result.isEmpty()) null else result
        }
    }

    /**
     * Decides the outcome from the response text alone. The RestError seen by the callers is not
     * passed in here.
     */
    private fun processLoginResponse(response: Any?, listener: OnResponseReceivedListener) {
        var loginAttempt: LoginAttempt? = null
        val gson = GsonHelper.buildDeserializerGson()
        try {
            // A non-String response gives null. A null string or a parse exception leaves
            // loginAttempt null, which leads to the else branch.
            loginAttempt = gson.fromJson(response as? String, LoginAttempt::class.java)
        } catch (ignored: Exception) {
        }
        // INVALID gives the invalid-login error and CREATE hands back the parsed LoginAttempt. Any
        // other status, including a missing one, is treated as a logged-in user.
        when (loginAttempt?.status) {
            LoginAttempt.Status.INVALID -> {
                val error = RestError(null, JOINApplication.instance.getString(R.string.error_invalid_login))
                listener.onResponseReceived(null, error)
            }
            LoginAttempt.Status.CREATE -> listener.onResponseReceived(loginAttempt, null)
            else -> {
                var userLogged: UserLogged?
                try {
                    // The same text is parsed a second time, now as a UserLogged.
                    userLogged = gson.fromJson(response as? String, UserLogged::class.java)
                } catch (e: Exception) {
                    userLogged = null
                }
                // Without a user that has an id, a generic error is reported and the stored
                // session is left unchanged.
                if (userLogged == null || !userLogged.hasId()) {
                    val error = RestError(null, JOINApplication.instance.getString(R.string.error_generic))
                    listener.onResponseReceived(null, error)
                    return
                }
                // The token and user are stored before the listener is called, so the listener
                // already sees the new session.
                with(DefaultSessionManager) {
                    setAuthToken(userLogged.authorization)
                    saveUser(userLogged)
                }
                // Crashlytics and analytics are both keyed by the user id as a string.
                FirebaseCrashlytics.getInstance().setUserId(userLogged.id.toString())
                manager.identify(userLogged.id.toString())
                listener.onResponseReceived(userLogged, null)
            }
        }
    }

    /**
     * On success, resets the Crashlytics and analytics user ids. Any error is replaced by a
     * generic message.
     */
    override fun logout(firebaseToken: String, onResponseReceivedListener: OnResponseReceivedListener) {
        val params = mutableMapOf("deviceToken" to firebaseToken)
        DefaultRestManager.enqueueRequest("/v2/users/logout", params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, e: RestError?) {
                if (e != null) {
                    val error = RestError(null, JOINApplication.instance.getString(R.string.error_generic))
                    onResponseReceivedListener.onResponseReceived(null, error)
                    return
                }
                FirebaseCrashlytics.getInstance().setUserId("")
                manager.identify("")
                onResponseReceivedListener.onResponseReceived(response, null)
            }
        })
    }

    override fun createAccount(loginAttempt: LoginAttempt, onResponseReceivedListener: OnResponseReceivedListener) {
        val birthdate = loginAttempt.birthdate
        val params = mutableMapOf<String, Any?>(
                "name" to loginAttempt.firstName,
                "surname" to loginAttempt.lastName,
                "birthday" to ((birthdate?.time ?: 0L) / 1000 + 1),
                "locale" to localeManager.getLocale(),
                "timeZoneId" to ZoneId.systemDefault().id)
        // The device token is sent and saved through FirebaseTokenService only when Firebase
        // returns one. The same step appears in login and signInWithGoogle.
        FirebaseInstanceId.getInstance().token?.let {
            params["deviceToken"] = it
            FirebaseTokenService.saveToken(it)
        }
        // The token key is only added when the attempt carries a token.
        loginAttempt.token?.let {
            params["token"] = it
        }
        DefaultRestManager.enqueueRequest("/v2/users/create", params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, e: RestError?) = processLoginResponse(response, onResponseReceivedListener)
        })
    }

    override fun login(token: String, onResponseReceivedListener: OnResponseReceivedListener) {
        val params = mutableMapOf<String, Any>(
                "token" to token,
                "locale" to localeManager.getLocale())
        FirebaseInstanceId.getInstance().token?.let {
            params["deviceToken"] = it
            FirebaseTokenService.saveToken(it)
        }
        DefaultRestManager.enqueueRequest("/v2/users/login", params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, e: RestError?) = processLoginResponse(response, onResponseReceivedListener)
        })
    }

    override fun signInWithGoogle(googleToken: String, firstName: String?, lastName: String?, onResponseReceivedListener: OnResponseReceivedListener) {
        val params = mutableMapOf<String, Any>(
                "googleToken" to googleToken,
                "locale" to localeManager.getLocale())
        FirebaseInstanceId.getInstance().token?.let {
            params["deviceToken"] = it
            FirebaseTokenService.saveToken(it)
        }
        buildUserDetails(firstName, lastName)?.let { params["userDetails"] = it }
        DefaultRestManager.enqueueRequest("/v2/users/googleLogin", params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, e: RestError?) = processLoginResponse(response, onResponseReceivedListener)
        })
    }

    override fun requestLoginMail(mail: String, onResponseReceivedListener: OnResponseReceivedListener) {
        // Passes the response and error through unchanged, with no parsing.
        val params = mutableMapOf("email" to mail, "locale" to localeManager.getLocale())
        DefaultRestManager.enqueueRequest("/v2/users/preLogin", params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, e: RestError?) = onResponseReceivedListener.onResponseReceived(response, e)
        })
    }

    /**
     * Issues a DELETE. Any error is replaced by a generic message, and success forwards the raw
     * response.
     */
    override fun deleteAccount(onResponseReceivedListener: OnResponseReceivedListener) { DefaultRestManager.delete("/v2/users/delete", object : OnResponseReceivedListener {
        override fun onResponseReceived(response: Any?, e: RestError?) {
            if (e != null) {
                val error = RestError(null, JOINApplication.instance.getString(R.string.error_generic))
                onResponseReceivedListener.onResponseReceived(null, error)
                return
            }
            onResponseReceivedListener.onResponseReceived(response, null)
        }
    }) }

    /**
     * Posts to the caller's activationUrl instead of a fixed path, with resetToken sent as "code"
     * even when it is null. The response is not run through processLoginResponse, so no session is
     * stored here.
     */
    override fun signInWithToken(activationUrl: String, resetToken: String?, onResponseReceivedListener: OnResponseReceivedListener) {
        val params = mutableMapOf("code" to resetToken)
        DefaultRestManager.post(activationUrl, params, object : OnResponseReceivedListener {
            override fun onResponseReceived(response: Any?, e: RestError?) {
                if (e != null) {
                    val error = RestError(null, JOINApplication.instance.getString(R.string.error_generic))
                    onResponseReceivedListener.onResponseReceived(null, error)
                    return
                }
                onResponseReceivedListener.onResponseReceived(response, null)
            }
        })
    }
}
