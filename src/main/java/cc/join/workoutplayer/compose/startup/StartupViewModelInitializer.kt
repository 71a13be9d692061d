/*
 * Builds the sample startup view model from creation extras, reaching the workout player component
 * through the Application. Only discard works on its resumer. It stores the workout and its id on
 * the component and clears the ongoing workout, while resume and finish throw.
 */
package cc.join.workoutplayer.compose.startup

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import cc.join.Workout
import cc.join.sessionmanager.OngoingWorkout
import cc.join.workoutplayer.getWorkoutPlayerComponent

internal class StartupViewModelInitializer(private val workout: Workout) : (CreationExtras) -> StartupViewModel {
    override fun invoke(extras: CreationExtras): StartupViewModel {
        // Throws IllegalStateException when the extras hold no Application, so the provider must
        // supply APPLICATION_KEY.
        val app: Application = (extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            ?: error("Required value was null."))
        val component = app.getWorkoutPlayerComponent()
        return SampleApplicationStartupViewModel(
            workout,
            resumer = object : WorkoutResumer {
                override fun resume(workout: Workout, ongoingWorkout: OngoingWorkout) {
                    error("unused")
                }

                override fun discard(workout: Workout) {
                    component.workout = workout
                    component.workoutId = workout.id
                    component.ongoingWorkout = null
                }

                override fun finish(workout: Workout) {
                    error("unused")
                }
            }
        )
    }
}
