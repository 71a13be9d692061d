/*
 * Builds the smart-training overview screen state for the current user. fetchState returns
 * NotLoggedIn for a logged-out user; otherwise it requests the overview and the key actions at the
 * same time and waits for both. Only the overview response decides between Error,
 * InvalidAccessToken and a loaded state. stateFor then turns a successful response into
 * TrainingPlanCompleted, ExpiredSubscription or ActiveSubscription, adding local data from the
 * ongoing-workout, menstrual-reminder, user-status and profile collaborators. The private helpers
 * map backend models into view-model and domain types.
 */
package cc.join.features.smarttraining.overview

import cc.join.MenstrualCycle
import cc.join.MenstrualPeriod
import cc.join.TrainingReadinessDetails
import cc.join.backend.ApiResponse
import cc.join.backend.services.KeyActionsService
import cc.join.backend.services.SmartTrainingOverviewService
import java.net.HttpURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class DefaultOverviewDataProvider(
    private val smartTrainingOverviewService: SmartTrainingOverviewService,
    private val userStatusProvider: UserStatusProvider,
    private val ongoingWorkoutInteractor: OngoingWorkoutInteractor,
    private val menstrualCycleReminderInteractor: MenstrualCycleReminderInteractor,
    private val userProfileProvider: UserProfileProvider,
    private val keyActionsService: KeyActionsService,
) : OverviewDataProvider {
    /**
     * Makes no network call when the user is logged out.
     */
    override suspend fun fetchState(): SmartTrainingOverviewViewModel.State {
        if (!userStatusProvider.isLoggedIn) {
            return SmartTrainingOverviewViewModel.State.NotLoggedIn
        }

        // coroutineScope returns only after both async calls finish. If one of them throws, the
        // other is cancelled and the exception leaves fetchState.
        val response = coroutineScope {
            val asyncTrainingOverviewResponse = async { smartTrainingOverviewService.fetchOverview() }
            val asyncKeyActionsService = async { keyActionsService.getKeyActions() }

            // Both results are paired so that the outcome of the overview request can drive the
            // state alone.
            asyncTrainingOverviewResponse.await() to asyncKeyActionsService.await()
        }

        return when (val trainingSummaryResponse = response.first) {
            is ApiResponse.Exception -> SmartTrainingOverviewViewModel.State.Error
            is ApiResponse.Failure -> when (trainingSummaryResponse.code) {
                // A 401 or 403 means the token is no longer accepted. Any other failure code, such
                // as 500, becomes a generic Error.
                HttpURLConnection.HTTP_UNAUTHORIZED,
                HttpURLConnection.HTTP_FORBIDDEN -> SmartTrainingOverviewViewModel.State.InvalidAccessToken
                else -> SmartTrainingOverviewViewModel.State.Error
            }
            is ApiResponse.Success -> {
                // The key actions result is reduced to a nullable value, so it cannot turn the
                // state into an error by itself.
                stateFor(trainingSummaryResponse.data, response.second.getOrNull())
            }
        }
    }

    /**
     * A null trial status falls back to the subscription flag. A daysLeft of 0 means Expired, and
     * any other value is passed through, for example 5 gives DaysLeft(5).
     */
    private fun resolveTrialStatus(): SmartTrainingOverviewViewModel.TrialStatus {
        val userStatus = userStatusProvider.trialStatus
        return when {
            userStatus == null -> {
                when (userStatusProvider.isSubscribed) {
                    true -> SmartTrainingOverviewViewModel.TrialStatus.Subscribed
                    false -> SmartTrainingOverviewViewModel.TrialStatus.Unknown
                }
            }
            userStatus.daysLeft == 0 -> SmartTrainingOverviewViewModel.TrialStatus.Expired
            else -> SmartTrainingOverviewViewModel.TrialStatus.DaysLeft(days = userStatus.daysLeft)
        }
    }

    /**
     * A completed plan wins over everything else, so the ongoing-workout and reminder checks only
     * run for a plan that is not finished.
     */
    private suspend fun stateFor(
        response: SmartTrainingOverviewService.Response,
        keyActionsResponse: KeyActionsService.Response?
    ): SmartTrainingOverviewViewModel.State {
        val trainingSummary = response.trainingSummary
        return when {
            response.isTrainingPlanComplete == true -> {
                SmartTrainingOverviewViewModel.State.TrainingPlanCompleted
            }
            else -> {
                // The interactor call runs on the IO dispatcher, so whatever blocking work it does
                // stays off the caller's thread.
                val isThereAnOngoingWorkout = withContext(Dispatchers.IO) {
                    ongoingWorkoutInteractor.isThereAnOngoingWorkout()
                }
                // The reminder is for an active plan that does not track the cycle yet.
                val shouldShow = menstrualCycleReminderInteractor
                    .isEligibleForReminder(
                        isFeatureEnabled = trainingSummary != null && trainingSummary.menstrualCycle == null,
                        isWorkoutOngoing = isThereAnOngoingWorkout,
                    )
                val trialStatus = resolveTrialStatus()

                // A missing training summary means the subscription is no longer active. Goal name
                // falls back to the event name, then to an empty string.
                when (trainingSummary) {
                    // Even without a summary, the profile, key actions and trial status are still
                    // shown.
                    null -> SmartTrainingOverviewViewModel.State.LoggedIn.ExpiredSubscription(
                        profileImageUrl = userProfileProvider.getAvatarUrl(),
                        userInitials = initialsOf(userProfileProvider.getDisplayName()),
                        keyActions = toKeyActions(keyActionsResponse),
                        trialStatus = trialStatus,
                        errorDialogMessage = null,
                    )
                    else -> SmartTrainingOverviewViewModel.State.LoggedIn.ActiveSubscription(
                        goalName = trainingSummary.staticDetails.goalName ?: trainingSummary.staticDetails.eventName ?: "",
                        menstrualCycle = trainingSummary.menstrualCycle?.let { toMenstrualCycle(it) },
                        progress = trainingSummary.progressPercentage,
                        dayRemaining = trainingSummary.daysToTarget,
                        totalDaysOfPlan = trainingSummary.staticDetails.totalNrOfDaysToTarget,
                        trainingReadinessDetails = trainingSummary.trainingReadinessDetails?.let { toTrainingReadinessDetails(it) },
                        workoutTitle = response.plannedActivity?.workoutOverview?.name,
                        isFeedbackPending = response.isFeedbackPending ?: false,
                        isPaused =  trainingSummary.isPaused,
                        profileImageUrl = userProfileProvider.getAvatarUrl(),
                        userInitials = initialsOf(userProfileProvider.getDisplayName()),
                        keyActions = toKeyActions(keyActionsResponse),
                        trialStatus = resolveTrialStatus(),
                        isDefaultPlan = trainingSummary.staticDetails.isDefaultPlan ?: false,
                        isThereAnOngoingWorkout = isThereAnOngoingWorkout,
                        isEligibleForMenstrualReminder = shouldShow,
                        errorDialogMessage = null,
                    )
                }
            }
        }
    }

    // The first letters of the first two words, e.g. "Ana van Dijk" gives "AV"; null for a blank name.
    private fun initialsOf(displayName: String): String? =
        displayName.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercase() }
            .ifEmpty { null }

    // Key actions are only shown while at least one of them is still open.
    private fun toKeyActions(response: KeyActionsService.Response?): List<SmartTrainingOverviewViewModel.KeyAction> {
        // A null response or a null list of actions both end up as null here, and the check below
        // then turns that into an empty list.
        val keyActions = response?.keyActions?.map {
            SmartTrainingOverviewViewModel.KeyAction(it.keyActionTitle, it.isCompleted, it.keyActionType)
        }
        return when {
            // For example, two completed actions give an empty list, while one completed and one
            // open action return both, including the completed one.
            keyActions.isNullOrEmpty() ||
            !keyActions.any { keyAction -> !keyAction.isCompleted } -> {
                emptyList()
            }
            else -> keyActions
        }
    }

    /**
     * Copies the backend fields one to one; the backend's readiness field becomes
     * trainingReadiness.
     */
    private fun toTrainingReadinessDetails(
        trainingReadinessDetails: SmartTrainingOverviewService.TrainingSummary.TrainingReadinessDetails
    ): TrainingReadinessDetails {
        return TrainingReadinessDetails(
            recoveryScore = trainingReadinessDetails.recoveryScore,
            soreness = trainingReadinessDetails.soreness,
            trainingReadiness = trainingReadinessDetails.readiness
        )
    }

    /**
     * A missing current period still produces a MenstrualPeriod, with a null start and end.
     */
    private fun toMenstrualCycle(
        menstrualCycle: SmartTrainingOverviewService.TrainingSummary.MenstrualCycle,
    ): MenstrualCycle {
        return MenstrualCycle(
            discomfort = menstrualCycle.discomfort,
            flow = menstrualCycle.flow,
            currentPeriod = MenstrualPeriod(
                startDate = menstrualCycle.currentPeriod?.startDate,
                endDate = menstrualCycle.currentPeriod?.endDate,
            )
        )
    }

}
