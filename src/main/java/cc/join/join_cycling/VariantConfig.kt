/*
 * Declares an empty singleton object with no members.
 */
package cc.join.join_cycling

object VariantConfig
