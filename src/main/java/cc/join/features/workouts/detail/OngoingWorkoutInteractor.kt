/*
 * Checks for a stored ongoing workout and discards it; both operations suspend.
 */
package cc.join.features.workouts.detail

interface OngoingWorkoutInteractor {
    suspend fun isThereAnOngoingWorkout(): Boolean
    suspend fun discardOngoingWorkout()
}
