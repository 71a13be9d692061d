/*
 * Event names for the pace calculator page loading and closing.
 */
package cc.join.analytics

enum class ThresholdPaceCalculatorEvents(override val eventName: String) : AnalyticsEvent {
    ClickOpen("JOIN_RUNNING_PACECALCULATOR_PAGELOADED"),
    ClickClose("JOIN_RUNNING_PACECALCULATOR_PAGECLOSED");
}
