/*
 * Drives a workout detail screen: it loads one workout into a status flow, and turns the user's
 * export, scheduling and start actions into one-shot events for the UI. `selectWorkout` must run
 * first with a non-null id, because the id it stores is what `refresh`, `handleExportOption` and
 * the choose-for-date path read back. An export runs in stages: `selectExport` checks whether the
 * third-party connection can export, then `handleExportOption` may ask for user details first, and
 * `exportWorkout` calls the service for the chosen target. Each network result is mapped onto
 * `Event` values through the same Exception, Failure and Success branches.
 */
package cc.join.features.workouts.detail.viewmodel

import androidx.lifecycle.viewModelScope

import cc.join.SportType
import cc.join.ThirdPartyConnectionCapabilityState
import cc.join.WorkoutId
import cc.join.backend.ApiResponse
import cc.join.backend.services.SmartTrainingService
import cc.join.backend.services.ThirdPartyConnectionsService
import cc.join.backend.services.WorkoutExportService
import cc.join.backend.services.WorkoutsService
import cc.join.features.workouts.R
import cc.join.features.workouts.detail.OngoingWorkoutInteractor
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption
import cc.join.features.workouts.detail.ui.WorkoutDetailsFactory

import java.time.LocalDate
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * Holds the current workout id and the loaded status as shared state; every asynchronous step runs
 * in `viewModelScope`, so it stops when the view model is cleared.
 */
class DefaultWorkoutsDetailViewModel(
    private val ongoingWorkoutInteractor: OngoingWorkoutInteractor,
    private val workoutsService: WorkoutsService,
    private val thirdPartyConnectionsService: ThirdPartyConnectionsService,
    private val workoutExportService: WorkoutExportService,
    private val smartTrainingService: SmartTrainingService,
    private val exportAllowed: Boolean,
    listener: WorkoutsDetailViewModel.Events
) : WorkoutsDetailViewModel() {
    /**
     * Receives the callback for the "other" export option, which is handed off to the listener
     * rather than sent as an event.
     */
    override val eventsListener: Events = listener

    /**
     * Stays null until `selectWorkout` gets a non-null id; `requireWorkoutId` throws while it is
     * null.
     */
    private var workoutId: WorkoutId? = null
    /**
     * Private mutable source behind `status`; `handleExportOption` reads its current value to find
     * the loaded workout's sport type and thresholds.
     */
    private val statusFlow = MutableStateFlow<Status>(Status.Loading)

    /**
     * Created with no replay, so an event emitted while nothing collects `events` is dropped
     * rather than delivered later.
     */
    private val eventFlow = MutableSharedFlow<Event>()
    override val events: SharedFlow<Event> = eventFlow

    /**
     * Kept active for 5000 ms after the last collector leaves, so a short gap such as a
     * configuration change does not stop sharing; new collectors see `Loading` until a value
     * arrives.
     */
    override val status: StateFlow<Status> = statusFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), Status.Loading)
    /**
     * Comes straight from the constructor flag and does not check any connection.
     */
    override val isExportAvailable: Boolean
        get() = exportAllowed

    /**
     * Fetches all connections and maps a successful response to true only when the chosen
     * capability is `ENABLED`; any other state gives false, and Exception or Failure responses
     * pass through for the caller to handle.
     */
    private suspend fun checkPermission(permission: (ThirdPartyConnectionsService.ApiThirdPartyConnections) -> ThirdPartyConnectionCapabilityState): ApiResponse<Boolean> {
        return thirdPartyConnectionsService
            .getConnections()
            .map { connections ->
                permission(connections) == ThirdPartyConnectionCapabilityState.ENABLED
            }
    }

    /**
     * Fire-and-forget: emits no event and reports no result.
     */
    fun discardOngoingWorkout() {
        viewModelScope.launch {
            ongoingWorkoutInteractor.discardOngoingWorkout()
        }
    }

    /**
     * Picks the service call by export mode, so each mode has its own endpoint; on success the
     * toast carries an action label, unlike the connected-platform exports.
     */
    private suspend fun exportToFit(workoutId: WorkoutId, workoutExportMode: WorkoutExportMode) {
        val response =
            when(workoutExportMode){
                WorkoutExportMode.POWER -> workoutExportService.exportToFit(workoutId)
                WorkoutExportMode.HEART_RATE -> workoutExportService.exportToFitWithHeartRate(workoutId)
                WorkoutExportMode.PACE -> workoutExportService.exportToFitForPace(workoutId)
            }
        when (response) {
            is ApiResponse.Exception -> eventFlow.emit(Event.ShowAlert(titleResId = R.string.a, messageResId = R.string.b))
            is ApiResponse.Failure -> eventFlow.emit(Event.ShowStringMessageAlert(titleResId = R.string.a, message = response.message))
            is ApiResponse.Success -> eventFlow.emit(Event.ShowToast(messageResId = R.string.l0, actionResId = R.string.m0))
        }
    }

    /**
     * Same mode-to-endpoint mapping as the FIT export, but success shows a toast with no action.
     */
    private suspend fun exportToGarmin(workoutId: WorkoutId, workoutExportMode: WorkoutExportMode) {
        val response =
            when(workoutExportMode){
                WorkoutExportMode.POWER -> workoutExportService.exportToGarmin(workoutId)
                WorkoutExportMode.HEART_RATE -> workoutExportService.exportToGarminWithHeartRate(workoutId)
                WorkoutExportMode.PACE -> workoutExportService.exportToGarminForPace(workoutId)
            }

        when (response) {
            is ApiResponse.Exception -> eventFlow.emit(Event.ShowAlert(titleResId = R.string.a, messageResId = R.string.b))
            is ApiResponse.Failure -> eventFlow.emit(Event.ShowStringMessageAlert(titleResId = R.string.a, message = response.message))
            is ApiResponse.Success -> eventFlow.emit(Event.ShowToast(messageResId = R.string.n0, actionResId = null))
        }
    }

    /**
     * Same three-mode mapping; success shows its own toast with no action.
     */
    private suspend fun exportToTrainingPeaks(workoutId: WorkoutId, workoutExportMode: WorkoutExportMode) {
        val response =
            when(workoutExportMode){
                WorkoutExportMode.POWER -> workoutExportService.exportToTrainingPeaks(workoutId)
                WorkoutExportMode.HEART_RATE -> workoutExportService.exportToTrainingPeaksWithHeartRate(workoutId)
                WorkoutExportMode.PACE -> workoutExportService.exportToTrainingPeaksForPace(workoutId)
            }

        when (response) {
            is ApiResponse.Exception -> eventFlow.emit(Event.ShowAlert(titleResId = R.string.a, messageResId = R.string.b))
            is ApiResponse.Failure -> eventFlow.emit(Event.ShowStringMessageAlert(titleResId = R.string.a, message = response.message))
            is ApiResponse.Success -> eventFlow.emit(Event.ShowToast(messageResId = R.string.p0, actionResId = null))
        }
    }

    /**
     * Uses the `Api` variants of the Wahoo service calls for each mode; success shows a toast with
     * no action.
     */
    private suspend fun exportToWahoo(workoutId: WorkoutId, workoutExportMode: WorkoutExportMode) {
        val response =
            when (workoutExportMode) {
                WorkoutExportMode.POWER -> workoutExportService.exportToWahooApi(workoutId)
                WorkoutExportMode.HEART_RATE -> workoutExportService.exportToWahooApiWithHeartRate(workoutId)
                WorkoutExportMode.PACE -> workoutExportService.exportToWahooApiForPace(workoutId)
            }

        when (response) {
            is ApiResponse.Exception -> eventFlow.emit(Event.ShowAlert(titleResId = R.string.a, messageResId = R.string.b))
            is ApiResponse.Failure -> eventFlow.emit(Event.ShowStringMessageAlert(titleResId = R.string.a, message = response.message))
            is ApiResponse.Success -> eventFlow.emit(Event.ShowToast(messageResId = R.string.q0, actionResId = null))
        }
    }

    /**
     * Zwift has a single endpoint that ignores the export mode.
     */
    private suspend fun exportToZwift(workoutId: WorkoutId) {
        val response = workoutExportService.exportToZwiftApi(workoutId)

        when (response) {
            is ApiResponse.Exception -> eventFlow.emit(Event.ShowAlert(titleResId = R.string.a, messageResId = R.string.b))
            is ApiResponse.Failure -> {
                // A 503 gets its own fixed message instead of the server text; any other failure
                // code shows the server's message as the alert body.
                if (response.code == 503) {
                    eventFlow.emit(Event.ShowAlert(titleResId = R.string.a, messageResId = R.string.c))
                } else {
                    eventFlow.emit(Event.ShowStringMessageAlert(titleResId = R.string.a, message = response.message))
                }
            }
            is ApiResponse.Success -> eventFlow.emit(Event.ShowToast(messageResId = R.string.r0, actionResId = null))
        }
    }

    /**
     * Uses the non-`Api` Zwift call, and success reuses the FIT toast and action.
     */
    private suspend fun exportToZwo(workoutId: WorkoutId) {
        val response = workoutExportService.exportToZwift(workoutId)

        when (response) {
            is ApiResponse.Exception -> eventFlow.emit(Event.ShowAlert(titleResId = R.string.a, messageResId = R.string.b))
            is ApiResponse.Failure -> eventFlow.emit(Event.ShowStringMessageAlert(titleResId = R.string.a, message = response.message))
            is ApiResponse.Success -> eventFlow.emit(Event.ShowToast(messageResId = R.string.l0, actionResId = R.string.m0))
        }
    }

    /**
     * Runs after the connection check passes; it decides whether to export now or first ask the UI
     * to confirm the user's thresholds.
     */
    private suspend fun handleExportOption(workoutExportOption: WorkoutExportOption, workoutExportMode: WorkoutExportMode) {
        when (workoutExportOption) {
            WorkoutExportOption.WAHOO,
            WorkoutExportOption.GARMIN,
            WorkoutExportOption.TRAINING_PEAKS -> {
                // Null when the workout has not loaded successfully yet; null details fail both
                // sport comparisons, so the export goes ahead directly.
                val details = (statusFlow.value as? Status.Success)?.details
                // Cycling workouts and running heart-rate exports ask for the user's details first
                if (details?.sportType != SportType.CYCLING && (details?.sportType != SportType.RUNNING || workoutExportMode != WorkoutExportMode.HEART_RATE)) {
                    // Example: a running workout exported in POWER mode takes this path; a cycling
                    // workout in any mode, or running in HEART_RATE mode, takes the else branch,
                    // where `details` is non-null.
                    exportWorkout(requireWorkoutId(), workoutExportOption, workoutExportMode)
                } else {
                    // Carries the chosen option and mode so the UI can call `exportWorkout` again
                    // after the user confirms, along with the stored FTP and threshold heart rate.
                    eventFlow.emit(
                        Event.UpdateUserDetails(
                            workoutExportOption = workoutExportOption,
                            workoutExportMode = workoutExportMode,
                            sportType = details.sportType,
                            power = details.userFTPWatts,
                            heartRate = details.userThresholdHR
                        )
                    )
                }
            }
            else -> exportWorkout(requireWorkoutId(), workoutExportOption, workoutExportMode)
        }
    }

    /**
     * Emits `Loading` first so the UI can show progress, then reports success as
     * `WorkoutChosenForDate` or shows the usual alerts.
     */
    private fun handleChooseForDate(workoutId: WorkoutId, date: LocalDate) {
        viewModelScope.launch {
            eventFlow.emit(Event.Loading)

            val response = smartTrainingService.selectWorkout(SmartTrainingService.SelectWorkoutRequest(workoutId = workoutId, date = date))
            when (response) {
                is ApiResponse.Exception -> eventFlow.emit(Event.ShowAlert(titleResId = R.string.a, messageResId = R.string.b))
                is ApiResponse.Failure -> eventFlow.emit(Event.ShowStringMessageAlert(titleResId = R.string.a, message = response.message))
                is ApiResponse.Success -> eventFlow.emit(Event.WorkoutChosenForDate)
            }
        }
    }

    /**
     * Does not start the player itself: it only emits which path the UI should take.
     */
    private fun handleStartWorkout() {
        viewModelScope.launch {
            val isThereAnOngoingWorkout =
                withContext(Dispatchers.IO) {
                    ongoingWorkoutInteractor.isThereAnOngoingWorkout()
                }

            if (isThereAnOngoingWorkout) {
                eventFlow.emit(Event.ShowOngoingWorkoutAlert)
            } else {
                eventFlow.emit(Event.StartWorkoutPlayer)
            }
        }
    }

    /**
     * Only succeeds after `selectWorkout` has stored an id.
     */
    private fun requireWorkoutId(): WorkoutId = workoutId ?: throw IllegalStateException("workout id not set")

    /**
     * Takes the id as a parameter, so a caller such as the user-details flow can export without
     * relying on the stored id.
     */
    override fun exportWorkout(workoutId: WorkoutId, workoutExportOption: WorkoutExportOption, workoutExportMode: WorkoutExportMode) {
        viewModelScope.launch {
            // When called from `handleExportOption`, this is a second `Loading`, because
            // `selectExport` has already emitted one.
            eventFlow.emit(Event.Loading)

            when (workoutExportOption) {
                WorkoutExportOption.WAHOO -> exportToWahoo(workoutId, workoutExportMode)
                WorkoutExportOption.GARMIN -> exportToGarmin(workoutId, workoutExportMode)
                WorkoutExportOption.ZWIFT -> exportToZwift(workoutId)
                WorkoutExportOption.TRAINING_PEAKS -> exportToTrainingPeaks(workoutId, workoutExportMode)
                WorkoutExportOption.FIT_FILE -> exportToFit(workoutId, workoutExportMode)
                WorkoutExportOption.ZWO_FILE -> exportToZwo(workoutId)
                // OTHER goes to the listener instead of `eventFlow`, and it shows no toast or
                // alert.
                WorkoutExportOption.OTHER -> eventsListener.onOpenExportToOther()
                else -> {}
            }
        }
    }

    /**
     * Entry point for an export choice; if either argument is null it returns without emitting
     * anything.
     */
    override fun selectExport(workoutExportOption: WorkoutExportOption?, workoutExportMode: WorkoutExportMode?) {
        if (workoutExportOption == null || workoutExportMode == null) return
        viewModelScope.launch {
            eventFlow.emit(Event.Loading)

            val response =
                when (workoutExportOption) {
                    WorkoutExportOption.WAHOO -> checkPermission { it.wahoo.capabilities.workoutExport }
                    WorkoutExportOption.GARMIN -> checkPermission { it.garmin.capabilities.workoutExport }
                    WorkoutExportOption.TRAINING_PEAKS -> checkPermission { it.trainingPeaks.capabilities.workoutExport }
                    // Options without a connection, such as the file exports, skip the network
                    // check by acting as if permission were granted.
                    WorkoutExportOption.ZWIFT -> checkPermission { it.zwift.capabilities.workoutExport }
                    else -> ApiResponse.Success(true)
                }

            when (response) {
                is ApiResponse.Exception -> eventFlow.emit(Event.ShowAlert(titleResId = R.string.a, messageResId = R.string.b))
                is ApiResponse.Failure -> eventFlow.emit(Event.ShowStringMessageAlert(titleResId = R.string.a, message = response.message))
                is ApiResponse.Success -> {
                    // False means the connection exists but its workout-export capability is not
                    // `ENABLED`, so the UI is asked to connect the matching platform.
                    if (response.data) {
                        handleExportOption(workoutExportOption, workoutExportMode)
                    } else {
                        when (workoutExportOption) {
                            WorkoutExportOption.WAHOO -> eventFlow.emit(Event.RequestThirdPartyConnection(Event.RequestThirdPartyConnection.Platform.Wahoo))
                            WorkoutExportOption.GARMIN -> eventFlow.emit(Event.RequestThirdPartyConnection(Event.RequestThirdPartyConnection.Platform.Garmin))
                            WorkoutExportOption.TRAINING_PEAKS -> eventFlow.emit(Event.RequestThirdPartyConnection(Event.RequestThirdPartyConnection.Platform.TrainingPeaks))
                            WorkoutExportOption.ZWIFT -> eventFlow.emit(Event.RequestThirdPartyConnection(Event.RequestThirdPartyConnection.Platform.Zwift))
                            else -> eventFlow.emit(Event.None)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null mode, or any mode other than these two, does nothing.
     */
    override fun onModeButtonClicked(mode: Mode?) {
        if (mode == Mode.StartWorkout) {
            handleStartWorkout()
        } else if (mode is Mode.ChooseForDate) {
            // Reads the stored id here, before launching, so a missing id throws on the caller's
            // thread.
            handleChooseForDate(workoutId = requireWorkoutId(), date = mode.date)
        }
    }

    /**
     * Reloads the stored workout; if no id has been set yet, this does nothing.
     */
    override fun refresh() {
        selectWorkout(workoutId)
    }

    /**
     * A null id returns early without touching the stored id or the status.
     */
    override fun selectWorkout(workoutId: WorkoutId?) {
        if (workoutId == null) return
        // Stored before the fetch, so later actions use this id even while it is still loading or
        // if the load fails.
        this.workoutId = workoutId

        viewModelScope.launch {
            // Resets the status to `Loading` so a refresh does not keep showing the previous
            // workout's details.
            statusFlow.emit(Status.Loading)

            // Sends only the language code of the device's default locale, for example "en", with
            // no region part.
            val language = Locale.getDefault().language
            val status =
                when (val response = workoutsService.fetchWorkout(workoutId, language)) {
                    is ApiResponse.Exception ->
                        Status.Failed(workoutId)
                    is ApiResponse.Failure -> {
                        // A 403 is read as the user lacking a subscription; every other failure
                        // code and every exception give `Failed`, which keeps the id.
                        if (response.code == 403) {
                            Status.NoSubscription
                        } else {
                            Status.Failed(workoutId)
                        }
                    }
                    is ApiResponse.Success ->
                        Status.Success(
                            WorkoutDetailsFactory.workoutDetailsFor(response.data)
                        )
                }
            // Emitted once the fetch ends; if the scope is cancelled first, the status stays
            // `Loading`.
            statusFlow.emit(status)
        }
    }
}
