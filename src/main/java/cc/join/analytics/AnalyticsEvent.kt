/*
 * Marks a type as a trackable event identified by its eventName string.
 */
package cc.join.analytics

interface AnalyticsEvent {
    val eventName: String
}
