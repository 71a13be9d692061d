/*
 * Declares an empty singleton for routes analytics values.
 */
package cc.join.analytics

object RoutesValues
