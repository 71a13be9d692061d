/*
 * Names smart-training events: overview page load and key-action tap, closing the introduction,
 * the contact and contact-method taps, and workout-score taps.
 */
package cc.join.analytics

enum class SmartTrainingEvents(override val eventName: String) : AnalyticsEvent {
    PageLoad("JOIN_TRAINING_OVERVIEW_PAGELOAD"),
    ClickCloseIntroduction("JOIN_TRAINING_CLICK_Close_Introduction"),
    ClickContact("JOIN_TRAINING_CLICK_Contact"),
    ClickContactMethod("JOIN_TRAINING_CLICK_ContactMethod"),
    ClickWorkoutScore("JOIN_TRAINING_CLICK_WorkoutScore"),
    SmartTrainingOverviewClickKeyAction("JOIN_TRAINING_OVERVIEW_CLICK_KeyAction"),
}
