/*
 * Moves the startup screen through a series of statuses while it decides whether to resume an
 * ongoing workout or start the configured one. checkOngoingWorkout runs on the IO dispatcher and
 * asks the interactor for an ongoing workout id, then takes either the resume path or the start
 * path. Each path fetches the workout from the backend. On success it hands the workout to a
 * WorkoutResumer, then emits the status that sends the UI onward.
 */
package cc.join.workoutplayer.compose.startup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.Workout
import cc.join.WorkoutId
import cc.join.backend.ApiResponse
import cc.join.sessionmanager.OngoingWorkout
import cc.join.sqldelight.ongoingWorkoutQueries
import cc.join.workoutplayer.getWorkoutPlayerComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DefaultStartupViewModel(
    private val startupStatusInteractor: StartupStatusInteractor,
    private val workoutResumer: WorkoutResumer
) : StartupViewModel() {

    /**
     * Every status change is emitted here, and the UI reads it through state.
     */
    private val statusFlow = MutableStateFlow<Status>(Status.CheckForOngoingWorkout)

    /**
     * WhileSubscribed(5000) keeps the sharing active for five seconds after the last collector
     * leaves, so a collector that returns within that window finds it still running.
     */
    private val state = statusFlow.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        Status.CheckForOngoingWorkout
    )

    override fun checkOngoingWorkout() {
        viewModelScope.launch(Dispatchers.IO) {
            // Resetting to the checking status first means a repeated call after a failure shows
            // progress again instead of the old result.
            statusFlow.emit(Status.CheckForOngoingWorkout)
            val ongoingWorkoutId = startupStatusInteractor.ongoingWorkoutWorkoutId()
            // With no ongoing workout, the app starts fresh with the id given at construction,
            // which may itself be null.
            if (ongoingWorkoutId == null) {
                handleStartWorkout(startupStatusInteractor.workoutId)
            } else {
                handleResumeWorkout(ongoingWorkoutId)
            }
        }
    }

    override val status: StateFlow<Status> = state

    private suspend fun handleResumeWorkout(
        workoutId: WorkoutId
    ) {
        statusFlow.emit(Status.RetrievingWorkout)
        // Whether the session already ended is read before the fetch, and this value alone picks
        // finish or resume below.
        val isOngoingWorkoutFinished = startupStatusInteractor.isOngoingWorkoutFinished()
        val response = startupStatusInteractor.retrieveWorkout(
            workoutId = workoutId
        )
        // Exception and Failure are treated the same: both end in FailedToRetrieve, and the
        // resumer is not called.
        when (response) {
            is ApiResponse.Exception,
            is ApiResponse.Failure -> { statusFlow.emit(Status.FailedToRetrieve) }

            is ApiResponse.Success -> {
                val workout = response.data
                // When isOngoingWorkoutFinished reports true, the workout goes to finish and the
                // flow moves to the summary. Otherwise it is stored and resumed.
                if (isOngoingWorkoutFinished) {
                    workoutResumer.finish(
                        workout = workout
                    )
                    statusFlow.emit(Status.ProceedToSummary)
                } else {
                    // The session's ongoing workout is looked up for the fetched workout and
                    // passed to resume together with it.
                    val ongoingWorkout = startupStatusInteractor.getSessionOngoingWorkout(
                        workout = workout
                    )
                    workoutResumer.resume(workout = workout, ongoingWorkout = ongoingWorkout)
                    statusFlow.emit(Status.ProceedToWorkout)
                }
            }
        }
    }

    private suspend fun handleStartWorkout(
        workoutId: WorkoutId?
    ) {
        // Without an id there is nothing to fetch, so the screen goes straight to FailedToRetrieve
        // and no request is made.
        if (workoutId == null) {
            statusFlow.emit(
                Status.FailedToRetrieve
            )
        } else {
            statusFlow.emit(Status.RetrievingWorkout)
            when (val response = startupStatusInteractor.retrieveWorkout(workoutId = workoutId)) {
                is ApiResponse.Exception -> { statusFlow.emit(Status.FailedToRetrieve) }
                is ApiResponse.Failure -> { statusFlow.emit(Status.FailedToRetrieve) }
                is ApiResponse.Success -> {
                    // A fresh start drops any session state held in the component, so it keeps
                    // only the fetched workout.
                    workoutResumer.discard(response.data)
                    statusFlow.emit(Status.ProceedToWorkout)
                }
            }
        }
    }

    companion object {
        val factory: ViewModelProvider.Factory = viewModelFactory {
            addInitializer(StartupViewModel::class) {
                // The application comes from the creation extras, and checkNotNull throws
                // IllegalStateException if they lack it.
                val application = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val component = application.getWorkoutPlayerComponent()
                val backend = component.backend
                DefaultStartupViewModel(
                    startupStatusInteractor = DefaultStartupStatusInteractor(
                        workoutId = component.workoutId,
                        ongoingWorkoutQueries = component.database.ongoingWorkoutQueries(),
                        workoutsService = backend.workoutsService,
                        stringProvider = { stringResId ->
                            component.context.getString(stringResId)
                        }
                    ),
                    workoutResumer = object :
                        WorkoutResumer {

                        // Every resumer call writes into the shared component; resume sets the id,
                        // the workout and the ongoing session together.
                        override fun resume(
                            workout: Workout,
                            ongoingWorkout: OngoingWorkout
                        ) {
                            component.workoutId = workout.id
                            component.workout = workout
                            component.ongoingWorkout = ongoingWorkout
                        }

                        override fun discard(workout: Workout) {
                            component.workout = workout
                            // Setting the ongoing session to null leaves no session for later
                            // readers of the component.
                            component.ongoingWorkout = null
                        }

                        // Only the workout is replaced; workoutId and ongoingWorkout keep whatever
                        // the component already held.
                        override fun finish(workout: Workout) {
                            component.workout = workout
                        }
                    }
                )
            }
        }
    }
}
