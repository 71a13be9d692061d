/*
 * Holds one process-wide, mutable debug flag, which stays false until some code sets it.
 */
package cc.join.config

object BuildConfig {
    var debug: Boolean = false
}
