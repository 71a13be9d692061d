/*
 * Declares a module-internal exception type with no message, cause or members.
 */
package cc.join.join_cycling.classes.logging

internal class JoinLoggerWarning: Exception()
