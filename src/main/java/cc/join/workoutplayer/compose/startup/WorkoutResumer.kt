/*
 * Declares three actions on a workout: resume it from its ongoing state, discard it, or finish it.
 */
package cc.join.workoutplayer.compose.startup

import cc.join.Workout
import cc.join.sessionmanager.OngoingWorkout

interface WorkoutResumer {

    fun resume(workout: Workout, ongoingWorkout: OngoingWorkout)

    fun discard(workout: Workout)

    fun finish(workout: Workout)
}
