/*
 * Implements Logger on top of Android's Log class. Each level maps to the matching Log call, and
 * the message is turned into text with toString.
 */
package cc.join.join_cycling

import android.util.Log
import cc.join.logging.Logger

object AndroidLogger : Logger {
    override fun logInfo(tag: String, message: Any) {
        Log.i(tag, message.toString())
    }

    override fun logErrorWithThrowable(tag: String, throwable: Throwable, message: Any) {
        Log.e(tag, message.toString(), throwable)
    }

    override fun logWarningWithThrowable(tag: String, throwable: Throwable, message: Any) {
        Log.w(tag, message.toString(), throwable)
    }

    override fun logDebug(tag: String, message: Any) {
        Log.d(tag, message.toString())
    }

    override fun logVerbose(tag: String, message: Any) {
        Log.v(tag, message.toString())
    }

    /**
     * Both warning methods write through Log.w, but only logWarningWithThrowable passes a
     * throwable.
     */
    override fun logWarning(tag: String, message: Any) {
        Log.w(tag, message.toString())
    }
}
