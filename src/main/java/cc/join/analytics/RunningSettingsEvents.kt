/*
 * Names running-settings events for closing the page, toggling whether running workouts are
 * included and tapping the weekly-frequency info icon.
 */
package cc.join.analytics

enum class RunningSettingsEvents(override val eventName: String) : AnalyticsEvent {
    ClickClose("JOIN_RUNNINGSETTINGS_PAGECLOSED"),
    ToggleIncludeRunning("JOIN_RUNNING_CLICK_IncludeWorkoutsToggle"),
    ClickPreferredFrequencyIcon("JOIN_RUNNING_CLICK_PreferredWeeklyInfo"),
}
