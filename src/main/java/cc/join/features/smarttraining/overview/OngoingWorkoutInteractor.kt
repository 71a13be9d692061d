/*
 * Declares how the overview checks for and discards an unfinished workout.
 */
package cc.join.features.smarttraining.overview

interface OngoingWorkoutInteractor {
    suspend fun isThereAnOngoingWorkout(): Boolean
    suspend fun discardOngoingWorkout()
}
