/*
 * Marks a type as an analytics parameter whose name string comes from key.
 */
package cc.join.analytics

interface AnalyticsKey {
    val key: String
}
