// Stand-in for Firebase Auth (not served): custom-token sign-in without Google's servers. The
// token is the JWT the backend hands out; its payload's "uid" becomes the signed-in user, a token
// without one fails the sign-in. The user lives in memory until signOut.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONException
import org.json.JSONObject

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCustomToken(token: String): Task<AuthResult> {
        val uid = try {
            val payload = token.split('.').getOrNull(1) ?: ""
            JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))).optString("uid")
        } catch (e: IllegalArgumentException) {
            ""
        } catch (e: JSONException) {
            ""
        }
        if (uid.isEmpty()) return Tasks.forException(IllegalArgumentException("The custom token format is incorrect"))
        val user = FirebaseUser(uid)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

/**
 * A user signed in with a custom token; the backend vouches for it, so it counts as verified.
 */
class FirebaseUser internal constructor(val uid: String) {
    val isEmailVerified: Boolean = true
}

class AuthResult internal constructor(val user: FirebaseUser?)
