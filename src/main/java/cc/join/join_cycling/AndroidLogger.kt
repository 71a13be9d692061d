package cc.join.join_cycling

import android.util.Log
import cc.join.logging.Logger

object AndroidLogger : Logger {
    /**
     * A null message is logged as the text "null", because Any?.toString() accepts null.
     */
    override fun logInfo(tag: String, message: Any?) {
        Log.i(tag, message.toString())
    }

    /**
     * Log.e appends the throwable's stack trace to the message.
     */
    override fun logError(tag: String, throwable: Throwable, message: Any?) {
        Log.e(tag, message.toString(), throwable)
    }

    override fun logWarning(tag: String, throwable: Throwable, message: Any?) {
        Log.w(tag, message.toString(), throwable)
    }

    override fun logError(tag: String, message: Any?) {
        Log.e(tag, message.toString())
    }

    override fun logVerbose(tag: String, message: Any?) {
        Log.v(tag, message.toString())
    }

    override fun logWarning(tag: String, message: Any?) {
        Log.w(tag, message.toString())
    }
}
