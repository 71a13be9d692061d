/*
 * Defines the abstract contract for a workout detail screen, which implementations fill in. The
 * current screen state is exposed as a Status through status, and one-shot Event values go out
 * through events. UI callbacks come in through the Events listener returned by eventsListener.
 * Commands such as selectWorkout, refresh, selectExport and exportWorkout drive changes to that
 * state and those events.
 */
package cc.join.features.workouts.detail.viewmodel

import androidx.lifecycle.ViewModel
import cc.join.HeartRate
import cc.join.Power
import cc.join.SportType
import cc.join.WorkoutId
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption
import cc.join.features.workouts.detail.ui.WorkoutDetails
import java.time.LocalDate
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

abstract class WorkoutsDetailViewModel : ViewModel() {

    /**
     * A closed set of screen states, so a `when` over Status can be exhaustive. Only Success
     * carries workout details; Failed keeps just the WorkoutId.
     */
    sealed class Status {

        data object Loading : Status()
        data class Failed(val workoutId: WorkoutId) : Status()

        data class Success(val details: WorkoutDetails) : Status() {

            // Computed once from the details; not part of equality
            val isCyclingOrRowing: Boolean =
                details.sportType == SportType.CYCLING || details.sportType == SportType.ROWING
        }

        data object NoSubscription : Status()
    }

    /**
     * Callback interface for UI actions, obtained through eventsListener. It is separate from the
     * sealed Event class, which flows the other way as emitted values.
     */
    interface Events {
        fun onConnectWahoo()

        fun onResumeWorkout()
        fun onOpenExportToOther()

        fun onConnectZwift()

        fun onNavigateBack()
        fun onSubscribeClick()
        /**
         * The thresholds are nullable, so an edit can start with either value, or both, absent.
         */
        fun onEditThresholds(power: Power?, heartRate: HeartRate?)
        fun onUpdateUserDetails(
            workoutExportMode: WorkoutExportMode,
            sportType: SportType,
            power: Power?,
            heartRate: HeartRate?
        )

        fun onOpenExplanation(sportType: SportType)
        fun onStartWorkout(workoutId: WorkoutId)
        fun onWorkoutChosenForDate()

        fun onConnectGarmin()
        fun onEditRunningSettings()
        fun onShareWorkout(workoutId: WorkoutId)
        fun onConnectTrainingPeaks()
    }

    /**
     * The argument type of onModeButtonClicked, which also accepts null; ChooseForDate carries the
     * LocalDate the choice applies to.
     */
    sealed class Mode {
        data class ChooseForDate(val date: LocalDate) : Mode()
        data object StartWorkout : Mode()
    }

    /**
     * Values emitted on the events SharedFlow; messages and titles are given as Int resource ids,
     * not text, except in ShowStringMessageAlert, whose message may be null.
     */
    sealed class Event {
        data object None : Event()
        data object WorkoutChosenForDate : Event()
        data object Loading : Event()
        data object OpenExportToOther : Event()
        data object ShowOngoingWorkoutAlert : Event()
        data object StartWorkoutPlayer : Event()

        data class UpdateUserDetails(
            val workoutExportOption: WorkoutExportOption,
            val workoutExportMode: WorkoutExportMode,
            val sportType: SportType,
            val power: Power?,
            val heartRate: HeartRate?
        ) : Event()

        /**
         * The four Platform constants match the four onConnect callbacks in Events: Wahoo, Garmin,
         * TrainingPeaks and Zwift.
         */
        data class RequestThirdPartyConnection(val platform: Platform) : Event() {
            enum class Platform {
                Wahoo,
                Garmin,
                TrainingPeaks,
                Zwift
            }
        }

        data class ShowToast(
            val messageResId: Int,
            val actionResId: Int?
        ) : Event()

        data class ShowAlert(val titleResId: Int, val messageResId: Int) : Event()

        data class ShowStringMessageAlert(val titleResId: Int, val message: String?) : Event()
    }

    /**
     * As a StateFlow it always holds a current Status, so a new collector gets the latest state at
     * once.
     */
    abstract val status: StateFlow<Status>

    abstract val events: SharedFlow<Event>

    /**
     * Accepts a null id, unlike onStartWorkout and exportWorkout, which require one.
     */
    abstract fun selectWorkout(workoutId: WorkoutId?)
    abstract fun refresh()
    abstract val eventsListener: Events
    abstract fun onModeButtonClicked(mode: Mode?)
    /**
     * Both arguments are nullable here, while exportWorkout takes non-null option and mode.
     */
    abstract fun selectExport(
        workoutExportOption: WorkoutExportOption?,
        workoutExportMode: WorkoutExportMode?
    )

    abstract fun exportWorkout(
        workoutId: WorkoutId,
        workoutExportOption: WorkoutExportOption,
        workoutExportMode: WorkoutExportMode
    )

    abstract val isExportAvailable: Boolean
}
