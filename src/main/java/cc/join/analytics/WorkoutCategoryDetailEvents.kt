/*
 * Single event name for clicking the running entry in a category list.
 */
package cc.join.analytics

enum class WorkoutCategoryDetailEvents(override val eventName: String) : AnalyticsEvent {
    ClickRunning("JOIN_WORKOUTCATEGORYLIST_CLICK_Running");
}
