/*
 * Nine string constants whose middle part changes by screen: WORKOUTSCATEGORIES for page load,
 * then WORKOUTS, WORKOUTSLIST, WORKOUTDETAIL and WORKOUTUSERINPUT, with blank lines separating the
 * groups.
 */
package cc.join.join_cycling.definitions

class WorkoutsEvents {
    companion object {
        const val page_Load = "JOIN_WORKOUTSCATEGORIES_PAGELOAD"
        const val click_CategoryList = "JOIN_WORKOUTS_CLICK_CategoryList"

        const val click_Workout = "JOIN_WORKOUTSLIST_CLICK_Workout"

        const val click_Edit = "JOIN_WORKOUTDETAIL_CLICK_Edit"
        const val click_Share = "JOIN_WORKOUTDETAIL_CLICK_Share"
        /**
         * Its text uses TOGGLE_ where its neighbours use CLICK_.
         */
        const val toggle_Show = "JOIN_WORKOUTDETAIL_TOGGLE_Show"
        const val click_Export = "JOIN_WORKOUTDETAIL_CLICK_Export"

        const val click_Explanation = "JOIN_WORKOUTUSERINPUT_CLICK_Explanation"
        const val click_Confirm = "JOIN_WORKOUTUSERINPUT_CLICK_Confirm"
    }
}
