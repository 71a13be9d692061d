/*
 * Eight kinds of training history entry. Constant names are CamelCase while labels are snake_case,
 * for example "quick_ride".
 */
package cc.join

enum class TrainingHistoryItemType(
    val label: String,
) {
    WorkoutPlayer("workout_player"),
    QuickRide("quick_ride"),
    GroupRide("group_ride"),
    OrganizedRide("organized_ride"),
    OrganizedRace("organized_race"),
    Workout("workout"),
    ActivityWithoutFeedback("activity_without_feedback"),
    Other("other")
}
