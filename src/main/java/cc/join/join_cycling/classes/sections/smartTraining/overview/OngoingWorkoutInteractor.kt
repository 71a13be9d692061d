/*
 * Declares suspend calls to check for, load and discard an ongoing workout record.
 */
package cc.join.join_cycling.classes.sections.smartTraining.overview

interface OngoingWorkoutInteractor {
    suspend fun hasOngoingWorkout(): Boolean
    suspend fun loadOngoingWorkout(): WorkoutRecord?
    suspend fun discardOngoingWorkout()
}
