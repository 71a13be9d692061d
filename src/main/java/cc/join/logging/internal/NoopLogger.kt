/*
 * Logger that discards every message and throwable, returning Unit from each method; it is the
 * default value of the shared logger variable.
 */
package cc.join.logging.internal

import cc.join.logging.Logger

internal object NoopLogger : Logger {
    override fun logErrorWithThrowable(tag: String, throwable: Throwable, message: Any) =
        Unit

    override fun logWarningWithThrowable(tag: String, throwable: Throwable, message: Any) =
        Unit

    override fun logDebug(tag: String, message: Any) = Unit

    override fun logVerbose(tag: String, message: Any) = Unit

    override fun logInfo(tag: String, message: Any) = Unit

    override fun logWarning(tag: String, message: Any) = Unit
}
