package cc.join.workoutplayer.compose.startup

import cc.join.Workout
import cc.join.WorkoutId

interface StartupStatusInteractor {

  fun getWorkoutId(): WorkoutId

  suspend fun checkForOngoingWorkout()

  /**
   * Only this lookup may yield null; retrieveWorkout must return a Workout.
   */
  suspend fun retrieveOngoingWorkout(): Workout?

  suspend fun retrieveWorkout(workoutId: WorkoutId): Workout

  suspend fun storeWorkout(workout: Workout)

}
