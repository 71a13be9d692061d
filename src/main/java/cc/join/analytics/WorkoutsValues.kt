/*
 * Empty singleton object in the analytics package, declaring no members.
 */
package cc.join.analytics

object WorkoutsValues
