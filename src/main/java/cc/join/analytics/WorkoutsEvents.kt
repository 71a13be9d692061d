/*
 * Workout event names; the strings cover several screens: the category list, workout detail and
 * workout user input.
 */
package cc.join.analytics

enum class WorkoutsEvents(override val eventName: String) : AnalyticsEvent {
    ClickCategoryList("JOIN_WORKOUTS_CLICK_CategoryList"),
    ClickShare("JOIN_WORKOUTDETAIL_CLICK_Share"),
    ClickEdit("JOIN_WORKOUTDETAIL_CLICK_Edit"),
    ClickConfirm("JOIN_WORKOUTUSERINPUT_CLICK_Confirm"),
    ClickExplanation("JOIN_WORKOUTUSERINPUT_CLICK_Explanation");
}
