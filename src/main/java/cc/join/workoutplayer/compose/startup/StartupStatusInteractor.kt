package cc.join.workoutplayer.compose.startup

import cc.join.Workout
import cc.join.WorkoutId
import cc.join.backend.ApiResponse
import cc.join.sessionmanager.OngoingWorkout

interface StartupStatusInteractor {

  val workoutId: WorkoutId?

  /**
   * The pairing of the stored progress with the given workout; throws when none is stored or it
   * belongs to another workout.
   */
  suspend fun getSessionOngoingWorkout(workout: Workout): OngoingWorkout

  suspend fun isOngoingWorkoutFinished(): Boolean

  /**
   * Only this lookup may yield null; retrieveWorkout must return a response.
   */
  suspend fun ongoingWorkoutWorkoutId(): WorkoutId?

  suspend fun retrieveWorkout(workoutId: WorkoutId): ApiResponse<Workout>

}
