/*
 * Logging contract with tag-based methods for each severity; the error and warning levels also
 * have variants that take a Throwable.
 */
package cc.join.logging

public interface Logger {
    public fun logErrorWithThrowable(tag: String, throwable: Throwable, message: Any)
    public fun logWarningWithThrowable(tag: String, throwable: Throwable, message: Any)
    public fun logDebug(tag: String, message: Any)
    public fun logVerbose(tag: String, message: Any)
    public fun logInfo(tag: String, message: Any)
    public fun logWarning(tag: String, message: Any)
}
