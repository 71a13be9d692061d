/*
 * Logger singleton that copies each message into the Crashlytics log with a level-letter prefix,
 * so the messages appear alongside crash reports. Debug and info messages go only to Crashlytics;
 * the other levels also go to Logcat.
 */
package cc.join.join_cycling.classes.logging

import android.util.Log

import cc.join.logging.Logger

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Default implementation of the [Logger] interface in android.
 * Also register error on Firebase Crashlytics.
 */
object JoinLogger : Logger {

    /**
     * Fetched once, when the object is first accessed.
     */
    private val crashlytics = FirebaseCrashlytics.getInstance()

    override fun logErrorWithThrowable(tag: String, throwable: Throwable, message: Any) {
        Log.e(tag, message.toString(), throwable)
        crashlytics.log("E/$tag $message")
        crashlytics.recordException(throwable)
    }

    override fun logWarningWithThrowable(tag: String, throwable: Throwable, message: Any) {
        Log.w(tag, message.toString(), throwable)
        crashlytics.log("W/$tag $message")
        crashlytics.recordException(throwable)
    }

    override fun logDebug(tag: String, message: Any) {
        crashlytics.log("I/$tag $message")
    }

    override fun logVerbose(tag: String, message: Any) {
        Log.v(tag, message.toString())
        crashlytics.log("V/$tag $message")
    }

    override fun logInfo(tag: String, message: Any) {
        crashlytics.log("V/$tag $message")
    }

    override fun logWarning(tag: String, message: Any) {
        Log.w(tag, message.toString())
        crashlytics.log("W/$tag $message")
        // Wraps the message in an Error, so a warning without a throwable is still recorded as an
        // exception.
        crashlytics.recordException(Error(message.toString()))
    }
}
