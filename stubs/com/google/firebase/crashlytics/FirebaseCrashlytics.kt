// Stand-in for Firebase Crashlytics (not served): the members the app calls. Crash reports are not
// sent anywhere; the breadcrumbs and recorded exceptions go to the device log under the user id.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    private var userId: String = ""

    fun log(message: String) {
        Log.i(TAG, "[$userId] $message")
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "[$userId] recorded", throwable)
    }

    fun setUserId(identifier: String) {
        userId = identifier
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
