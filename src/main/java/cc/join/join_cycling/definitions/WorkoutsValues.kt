/*
 * Groups fixed string constants in a companion object, read as WorkoutsValues.name without
 * creating an instance.
 */
package cc.join.join_cycling.definitions

class WorkoutsValues {
    companion object {

        const val yes = "Yes"
        const val no = "No"

        // Where come from
        const val workoutDetail = "WorkoutDetail"
        const val tabBar = "TabBar"
        const val userInput = "UserInput"
    }
}
