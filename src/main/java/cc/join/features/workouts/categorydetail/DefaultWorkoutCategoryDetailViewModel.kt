/*
 * Backs a workout category detail screen by fetching the category overview and then its workouts
 * for a sport type, and publishing Loading, Failed or Loaded through a state flow. Every change
 * runs in viewModelScope and writes to mutableState. Selecting a workout and dismissing the
 * disclaimer act only once the state is Loaded, so load must have succeeded first. Navigation goes
 * out through the listener.
 */
package cc.join.features.workouts.categorydetail

import androidx.lifecycle.viewModelScope
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.backend.ApiResponse
import cc.join.backend.services.WorkoutCategoryService
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DefaultWorkoutCategoryDetailViewModel(
    private val categoryService: WorkoutCategoryService,
    private val disclaimerStatusProvider: WorkoutDisclaimerStatusProvider,
    override val isDisclaimerAccepted: Boolean,
    private val listener: WorkoutCategoryDetailViewModel.Events,
) : WorkoutCategoryDetailViewModel() {

    private val mutableState: MutableStateFlow<State> = MutableStateFlow(State.Loading)
    /**
     * Shared while subscribed, with a 5 second grace period after the last subscriber leaves, and
     * starting from Loading.
     */
    override val state: StateFlow<State> = mutableState.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        State.Loading,
    )

    override fun load(
        workoutCategoryId: WorkoutCategoryId,
        sportType: SportType,
    ) {
        // Skips the fetch when the same category and sport type are already loaded, so repeated
        // calls do not flash a loading state.
        val currentSate = state.value
        if (currentSate is State.Loaded
            && currentSate.workoutCategoryId == workoutCategoryId
            && currentSate.sportType == sportType
        ) {
            return
        }

        viewModelScope.launch {

            // Emitting Loading first clears any earlier category's content before the requests
            // run.
            mutableState.emit(State.Loading)

            when (val overviewResponse = categoryService.getOverview(workoutCategoryId)) {
                is ApiResponse.Exception,
                is ApiResponse.Failure -> {
                    mutableState.emit(State.Failed(workoutCategoryId, sportType))
                }

                is ApiResponse.Success -> {

                    // Workouts are requested only after the overview succeeds, because Loaded
                    // needs both responses. Failure of either call gives Failed, which carries the
                    // requested ids.
                    when (val response = categoryService.getWorkouts(workoutCategoryId, sportType)) {
                        is ApiResponse.Exception,
                        is ApiResponse.Failure -> State.Failed(workoutCategoryId, sportType)
                        is ApiResponse.Success -> State.Loaded(
                            workoutCategoryId = workoutCategoryId,
                            title = overviewResponse.data.name,
                            iconUrl = overviewResponse.data.iconUrl,
                            description = overviewResponse.data.description,
                            sportType = sportType,
                            workouts = response.data.workouts.toWorkoutList(),
                            showDisclaimerForWorkout = null,
                        )
                    }.let {
                        mutableState.emit(it)
                    }

                }
            }


        }
    }

    override fun onBackClicked() {
        listener.onBackClick()
    }

    override fun dismissDisclaimer() {
        // Does nothing unless the state is Loaded.
        viewModelScope.launch {
            (mutableState.value as? State.Loaded)?.let {
                mutableState.emit(it.copy(showDisclaimerForWorkout = null))
            }
        }
    }

    override fun selectWorkout(workoutId: WorkoutId) {
        viewModelScope.launch {
            (mutableState.value as? State.Loaded)?.let { state ->
                val isDisclaimerShown = disclaimerStatusProvider.isDisclaimerShown()
                // The first selection marks the disclaimer as acknowledged and shows it without
                // navigating. Later selections clear it and navigate. For example, the first tap
                // on workout A shows the disclaimer, and the next tap calls onWorkoutClick(A).
                if (!isDisclaimerShown) {
                    disclaimerStatusProvider.acknowledge()
                    mutableState.emit(state.copy(showDisclaimerForWorkout = workoutId))
                } else {
                    mutableState.emit(state.copy(showDisclaimerForWorkout = null))
                    listener.onWorkoutClick(workoutId)
                }
            }
        }
    }

    /**
     * Converts API overviews into UI workouts, turning seconds into a Duration. For example, 1800
     * becomes 30 minutes.
     */
    private fun List<WorkoutCategoryService.ApiWorkoutOverview>.toWorkoutList() = map { workout ->
        Workout(
            id = workout.id,
            title = workout.name,
            duration = workout.durationInSeconds.toDuration(DurationUnit.SECONDS),
            imageUrl = workout.imageUrl,
            stress = workout.stress,
            intensity = workout.intensity,
        )
    }
}
