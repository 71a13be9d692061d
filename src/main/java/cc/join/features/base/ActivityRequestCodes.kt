/*
 * Declares an empty singleton object that has no members.
 */
package cc.join.features.base

object ActivityRequestCodes
