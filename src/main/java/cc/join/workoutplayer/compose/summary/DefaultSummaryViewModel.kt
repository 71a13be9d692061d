/*
 * Drives the post-workout summary screen by uploading the finished activity, checking the Strava
 * connection, and confirming the activity on request. Construction starts the upload and the
 * Strava status fetch together, and the state stays Uploading until both finish. A successful
 * upload stores the staged id and the uploaded activity, and both are needed before confirm can
 * succeed. Confirming moves the state through Confirming to Completed or FailedToConfirmActivity,
 * and clears persisted data only on success. Every status change goes through statusFlow, and
 * onResume re-checks Strava while the connection is not yet known to be complete.
 */
package cc.join.workoutplayer.compose.summary

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import cc.join.StagedActivityId
import cc.join.workoutplayer.getWorkoutPlayerComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DefaultSummaryViewModel(
    private val activityUploader: ActivityUploader,
    private val activityConfirmer: ActivityConfirmer,
    private val stravaStatusProvider: StravaStatusProvider,
    private val persistedDataClearer: PersistedDataClearer,
    private val stravaNotificationRepository: StravaNotificationRepository,
    private val listener: Events,
) : SummaryViewModel() {

    /**
     * Stays null until the first Strava status fetch returns; canConfirm and onResume treat null
     * the same as not connected.
     */
    private var stravaConnected: Boolean? = null
    /**
     * Set only after a successful upload; confirm reads its Strava choice and Completed copies its
     * date, RPE and planning fields.
     */
    private var uploadedActivity: Status.UploadedActivity? = null
    /**
     * Set from a successful upload result; confirmActivity needs it together with
     * uploadedActivity.
     */
    private var stagedActivityId: StagedActivityId? = null
    private val statusFlow = MutableStateFlow<Status>(Status.Uploading)
    /**
     * WhileSubscribed(5000) keeps sharing for five seconds after the last collector leaves, so
     * short gaps such as a configuration change keep the current status.
     */
    override val uiState: StateFlow<Status> = statusFlow.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        Status.Uploading
    )

    interface Events {
        fun onStravaSetupRequired()
        fun onUploadStarted()
    }

    /**
     * The listener is told the upload started as soon as the coroutine is launched, before the
     * upload finishes.
     */
    init {
        uploadActivity()
        listener.onUploadStarted()
    }

    private fun confirmActivity(uploadToStrava: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Copies the mutable fields into locals so the null checks below smart-cast and cannot
            // change under the call.
            val stagedActivityId = stagedActivityId
            val uploadedActivity = uploadedActivity
            // Confirming before a successful upload reports an upload failure rather than a
            // confirm failure.
            if (stagedActivityId == null || uploadedActivity == null) {
                statusFlow.value = Status.FailedToUploadActivity
                return@launch
            }

            statusFlow.value = Status.Confirming
            val status = when (
                val result = activityConfirmer.confirm(stagedActivityId, uploadToStrava)
            ) {
                is ActivityConfirmer.ConfirmResult.Failure -> {
                    // Keeps the uploaded activity inside the failure state, so its data is still
                    // there after the failed confirm.
                    Status.FailedToConfirmActivity(
                        uploadedActivity
                    )
                }

                is ActivityConfirmer.ConfirmResult.Success -> {
                    // Persisted session data is cleared before Completed is emitted, and only when
                    // confirmation succeeded.
                    persistedDataClearer.clear()
                    Status.Completed(
                        result.activityId,
                        uploadedActivity.startLocalDateTime,
                        uploadedActivity.expectedRpe,
                        uploadedActivity.isPlannedForActivity,
                        uploadedActivity.isEligibleForPlannedActivity
                    )
                }
            }

            statusFlow.value = status
        }
    }

    /**
     * Clears persisted data without touching the status.
     */
    override fun dismiss() {
        viewModelScope.launch(Dispatchers.IO) {
            persistedDataClearer.clear()
        }
    }

    /**
     * Confirms with the Strava choice held by the uploaded activity.
     */
    override fun confirm() {
        // With no uploaded activity this passes false, and confirmActivity then reports
        // FailedToUploadActivity.
        confirmActivity(uploadedActivity?.uploadToStrava == true)
    }

    /**
     * Keeps the choice on the uploaded activity, so the form and a later confirm both see it.
     */
    override fun setUploadToStrava(uploadToStrava: Boolean) {
        // Before any successful upload the field stays null, so the choice is dropped.
        uploadedActivity = uploadedActivity?.copy(uploadToStrava = uploadToStrava)
        val current = statusFlow.value
        // Only the form state takes the change; during Uploading or Confirming the emitted status
        // is left as it is.
        if (current is Status.UploadedActivity) {
            statusFlow.value = current.copy(uploadToStrava = uploadToStrava)
        }
    }

    /**
     * Returns true when Strava upload is not requested, or is requested and connected. Requesting
     * it while not connected, or while still unknown, asks the listener to start setup.
     */
    override fun canConfirm(uploadToStrava: Boolean): Boolean {
        if (!uploadToStrava) return true
        // Example: with uploadToStrava true and the first fetch still running (null), the listener
        // is asked to set up Strava and false is returned.
        if (stravaConnected == true) return true
        listener.onStravaSetupRequired()
        return false
    }

    /**
     * Replaces whatever status is current, with no check of the state it moves from.
     */
    override fun setStatus(status: Status) {
        statusFlow.value = status
    }

    private fun uploadActivity() {
        viewModelScope.launch(Dispatchers.IO) {
            // The upload and the status fetch run concurrently, and both are awaited before any
            // status is emitted.
            val uploadDeferred = async { activityUploader.upload() }
            val stravaStatusDeferred = async { stravaStatusProvider.fetchStatus() }
            val uploadResult = uploadDeferred.await()
            val stravaStatusResult = stravaStatusDeferred.await()
            // Only SetupComplete counts as connected; every other result, including
            // NoWritePermission, gives false.
            val stravaConnected = stravaStatusResult == StravaStatusProvider.StravaStatusResult.SetupComplete
            this@DefaultSummaryViewModel.stravaConnected = stravaConnected

            // The missing write permission alert is shown only once
            val showStravaAlert = if (!stravaNotificationRepository.isNotificationShown() &&
                stravaStatusResult == StravaStatusProvider.StravaStatusResult.NoWritePermission
            ) {
                // Marked before the status is emitted, so later runs see the alert as already
                // shown.
                stravaNotificationRepository.markNotificationShown()
                true
            } else false

            // Any result that is neither Failure nor Success leaves the status at Uploading.
            if (uploadResult == ActivityUploader.UploadResult.Failure) {
                statusFlow.value = Status.FailedToUploadActivity
            } else if (uploadResult is ActivityUploader.UploadResult.Success) {
                stagedActivityId = uploadResult.stagedActivityId
                // The Strava choice starts as true only when setup is complete.
                val uploadedActivity = Status.UploadedActivity(
                    title = uploadResult.title,
                    startLocalDateTime = uploadResult.startLocalDateTime,
                    duration = uploadResult.duration,
                    distance = uploadResult.distance,
                    kCal = uploadResult.kCal,
                    averagePower = uploadResult.averagePower,
                    normalisedPower = uploadResult.normalisedPower,
                    averageHeartRate = uploadResult.averageHeartRate,
                    averageCadence = uploadResult.averageCadence,
                    expectedRpe = uploadResult.expectedRpe,
                    isPlannedForActivity = uploadResult.isSuggestedForPlannedActivity,
                    isEligibleForPlannedActivity = uploadResult.isEligibleForPlannedActivity,
                    uploadToStrava = stravaStatusResult == StravaStatusProvider.StravaStatusResult.SetupComplete,
                    shouldShowStravaAlert = showStravaAlert
                )
                // The stored field and the emitted status are the same instance at this point.
                this@DefaultSummaryViewModel.uploadedActivity = uploadedActivity
                statusFlow.value = uploadedActivity
            }
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Skips the fetch once connected; a null or false value triggers a new check on every
        // resume.
        if (stravaConnected == true) return

        viewModelScope.launch(Dispatchers.IO) {
            val previous = stravaConnected
            val result = stravaStatusProvider.fetchStatus()
            stravaConnected =
                result == StravaStatusProvider.StravaStatusResult.SetupComplete
            // Only a change from false to true ticks the Strava choice; when previous is null, the
            // upload path sets the choice itself.
            if (previous == false && stravaConnected == true) {
                val current = statusFlow.value
                if (current is Status.UploadedActivity) {
                    statusFlow.value = current.copy(uploadToStrava = true)
                }
            }
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer<SummaryViewModel> {
                // checkNotNull throws IllegalStateException if the creation extras carry no
                // Application.
                val app = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val component = app.getWorkoutPlayerComponent()
                val backendComponent = component.backend
                // The factory fails unless the component holds a workout, because its id and name
                // are needed for the upload.
                val workout = checkNotNull(component.workout)
                DefaultSummaryViewModel(
                    DefaultActivityUploader.create(
                        workout.id,
                        workout.name,
                        component
                    ),
                    DefaultActivityConfirmer(backendComponent.activityConfirmService),
                    DefaultStravaStatusProvider(backendComponent.thirdPartyConnectionsService),
                    component.sessionInformationFacade,
                    SharedPreferencesStravaNotificationRepository.create(component.context),
                    object: Events {
                        // Both events are forwarded unchanged to the component's listener.
                        override fun onStravaSetupRequired() {
                            component.listener.onStravaSetupRequired()
                        }

                        override fun onUploadStarted() {
                            component.listener.onUploadStarted()
                        }
                    }
                )
            }
        }
    }
}
