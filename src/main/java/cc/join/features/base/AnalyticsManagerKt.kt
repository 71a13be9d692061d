/*
 * Holds the process-wide AnalyticsManager; it starts as the no-op one and can be reassigned.
 */
@file:JvmName("AnalyticsManagerKt")

package cc.join.features.base

var instance: AnalyticsManager = NoopAnalyticsManager
