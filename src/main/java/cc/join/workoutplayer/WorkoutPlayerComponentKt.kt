/*
 * Extension helpers for the workout player: two flows that follow whichever session manager is
 * current, and several ways to fetch the component from an Application.
 */
@file:JvmName("WorkoutPlayerComponentKt")

package cc.join.workoutplayer

import android.app.Application
import cc.join.sessionmanager.SessionManagerFactory
import cc.join.sessionmanager.SessionStatus
import cc.join.sessionmanager.OngoingWorkout
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest

@OptIn(ExperimentalCoroutinesApi::class)
fun SessionManagerFactory.observeOngoingWorkout(): Flow<OngoingWorkout> {
    // flatMapLatest switches to each new manager's flow and cancels collection of the previous
    // one, so only the current manager's values are emitted.
    return managers.flatMapLatest { sessionManager ->
        sessionManager.workoutFlow
    }
}

@OptIn(ExperimentalCoroutinesApi::class)
fun SessionManagerFactory.observeSessionStatus(): Flow<SessionStatus> {
    return managers.flatMapLatest { sessionManager ->
        sessionManager.statusFlow
    }
}

val Application.workoutPlayerComponent: WorkoutPlayerComponent
    get() {
        // The cast throws ClassCastException if the Application does not implement
        // WorkoutPlayerComponentProvider.
        return (this as WorkoutPlayerComponentProvider).workoutPlayerComponent
    }

/**
 * The same component, under the accessor names the screens call.
 */
@JvmName("workoutPlayerComponentOf")
fun Application.getWorkoutPlayerComponent(): WorkoutPlayerComponent = workoutPlayerComponent

@JvmName("workoutPlayerComponentFor")
fun getWorkoutPlayerComponent(application: Application): WorkoutPlayerComponent = application.workoutPlayerComponent
