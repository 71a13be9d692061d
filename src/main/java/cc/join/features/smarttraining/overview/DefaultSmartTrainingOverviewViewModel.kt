/*
 * Backs the smart training overview screen by exposing flows for screen, article, badge and
 * notification-prompt state, and by turning user actions into listener callbacks or state changes.
 * Screen and article state each live in a replaying shared flow that is filled from its data
 * provider when collection starts and then shared through stateIn, so later emits from the action
 * handlers replace what the screen shows. Handlers that change state read state.value first, emit
 * a copy or Loading, and then call an interactor or service. On an error they restore that earlier
 * snapshot with an error dialog message attached.
 */
package cc.join.features.smarttraining.overview

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewModelScope
import cc.join.ArticleId
import cc.join.KeyActionType
import cc.join.MenstrualCycle
import cc.join.TrainingReadinessDetails
import cc.join.backend.ApiResponse
import cc.join.backend.services.MemberGetMemberService
import cc.join.features.smarttraining.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DefaultSmartTrainingOverviewViewModel(
    private val overviewDataProvider: OverviewDataProvider,
    private val articlesDataProvider: ArticlesDataProvider,
    private val memberGetMemberService: MemberGetMemberService,
    private val ongoingWorkoutInteractor: OngoingWorkoutInteractor,
    private val menstrualCycleReminderInteractor: MenstrualCycleReminderInteractor,
    private val badgeStatusProvider: BadgeStatusProvider,
    private val userStatusProvider: UserStatusProvider,
    private val notificationPermissionInteractor: NotificationPermissionInteractor,
    private val listener: Events
) : SmartTrainingOverviewViewModel() {

    /**
     * Every handler writes here. The replay slot of one matters because onStart emits before the
     * stateIn collector subscribes; with no replay, that first fetched state would be dropped.
     */
    private val mutableState = MutableSharedFlow<State>(replay = 1)

    // Loads the overview data as soon as collection starts.
    override val state: StateFlow<State> = mutableState
        .onStart { mutableState.emit(overviewDataProvider.fetchState()) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = State.Loading
        )
    /**
     * Same pattern as state: the upstream stays active for 5 seconds after the last subscriber
     * leaves. A subscriber that arrives later restarts it, so onStart fetches again.
     */
    private val mutableArticlesState = MutableSharedFlow<ArticlesState>(replay = 1)
    override val articlesState: StateFlow<ArticlesState> = mutableArticlesState
        .onStart { mutableArticlesState.emit(articlesDataProvider.fetch()) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = ArticlesState.Loading
        )
    /**
     * With the default stop timeout the upstream stops as soon as no one collects. The cached
     * value falls back to false 5 seconds later.
     */
    override val profileBadgeState: StateFlow<Boolean> = badgeStatusProvider
        .shouldShowBadge
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(replayExpirationMillis = 5_000),
            initialValue = false
        )
    override val notificationPromptState: StateFlow<Boolean> = notificationPermissionInteractor
        .observePermission()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(replayExpirationMillis = 5_000),
            initialValue = false
        )

    override fun onSettingsClicked() = listener.onSettingsClicked()
    override fun onNotificationDismissed() = notificationPermissionInteractor.dismissPrompt()

    override fun onOpenTrainingDetail() {
        listener.onOpenTrainingDetail()
    }

    override fun onTrainingPlanCompleted() {
        listener.onTrainingPlanCompleted()
    }

    override fun onUpgradeClicked() {
        listener.onUpgradeClicked()
    }

    override fun onArticleClicked(articleId: ArticleId) {
        listener.onArticleClicked(articleId)
    }

    override fun onDialogDismissed() {
        // Only the two LoggedIn subscription states carry a message, so for any other state this
        // re-emits the state unchanged.
        viewModelScope.launch {
            mutableState.emit(state.value.withMessage(null))
        }
    }

    override fun onDiscardOngoingWorkout() {
        viewModelScope.launch {
            // The ongoing-workout flag is cleared on screen before the discard runs on the IO
            // dispatcher. States other than ActiveSubscription are re-emitted as they are.
            var currentState = state.value
            if (currentState is State.LoggedIn.ActiveSubscription) {
                currentState = currentState.copy(isThereAnOngoingWorkout = false)
            }
            mutableState.emit(currentState)
            withContext(Dispatchers.IO) {
                ongoingWorkoutInteractor.discardOngoingWorkout()
            }
        }
    }

    override fun onEnableMenstrualCycleClicked() {
        viewModelScope.launch {
            // The snapshot is taken before Loading is emitted; read afterwards, state.value would
            // be Loading, and withMessage could attach nothing to it.
            val currentState = state.value
            mutableState.emit(State.Loading)
            // Both Exception and Failure restore the snapshot with the generic error text, so the
            // screen leaves Loading in every branch.
            when (val response = menstrualCycleReminderInteractor.enableMenstrualTracking()) {
                is ApiResponse.Exception<*> -> mutableState.emit(currentState.withMessage { stringResource(R.string.generic_error) })
                is ApiResponse.Failure<*> -> mutableState.emit(currentState.withMessage { stringResource(R.string.generic_error) })
                is ApiResponse.Success<*> -> {
                    // The reminder is cancelled only after enableMenstrualTracking succeeds.
                    menstrualCycleReminderInteractor.cancelReminder()
                    mutableState.emit(
                        if (currentState is State.LoggedIn.ActiveSubscription) {
                            // This hides the reminder only for ActiveSubscription; other states
                            // keep their content.
                            currentState.copy(isEligibleForMenstrualReminder = false)
                        } else {
                            currentState
                        }
                    )
                }
            }
        }
    }

    override fun onSignInClicked() = listener.onLogout()

    override fun onInvalidAccessToken() {
        viewModelScope.launch {
            // Loading is emitted before logout so the logged-in content stops showing while the
            // listener handles the logout.
            mutableState.emit(State.Loading)
            listener.onLogout()
        }
    }

    override fun onKeyActionClicked(keyActionPosition: Int, keyActionType: KeyActionType) =
        listener.onKeyActionClicked(keyActionPosition, keyActionType)

    override fun onMenstrualCycleSelected(menstrualCycle: MenstrualCycle) =
        listener.onMenstrualCycleSelected(menstrualCycle)

    override fun onMenstrualReminderDismissed() {
        viewModelScope.launch {
            val currentState = state.value
            // Unlike onEnableMenstrualCycleClicked, this hides the reminder first and cancels it
            // afterwards, whatever the cancel call does.
            mutableState.emit(
                if (currentState is State.LoggedIn.ActiveSubscription) {
                    currentState.copy(isEligibleForMenstrualReminder = false)
                } else {
                    currentState
                }
            )
            menstrualCycleReminderInteractor.cancelReminder()
        }
    }

    override fun onMgmActionClick(inviteLinkMessage: String) {
        viewModelScope.launch {
            val currentState = state.value
            // As in the menstrual flow, the pre-Loading snapshot is what each branch emits again.
            mutableState.emit(State.Loading)
            val response = memberGetMemberService.sharePromo()
            // Waits 250 ms after the response arrives before any result is emitted, so Loading
            // stays on screen at least that long after the call returns.
            delay(250)
            when (response) {
                is ApiResponse.Exception -> mutableState.emit(
                    currentState.withMessage { stringResource(R.string.generic_error) }
                )

                is ApiResponse.Failure -> mutableState.emit(
                    currentState.withMessage {
                        // A non-null server message wins. Only a null message falls back to the
                        // generic error string.
                        response.message ?: stringResource(R.string.generic_error)
                    }
                )

                is ApiResponse.Success -> {
                    // The snapshot is restored before the share callback, so the screen is not
                    // left on Loading.
                    mutableState.emit(currentState)
                    // Joined by one space, e.g. "Join me" and url "u" give "Join me u". The service
                    // keeps the "url" field under the name title.
                    listener.onInviteLinkShared(inviteLinkMessage + " " + response.data.title)
                }
            }
        }
    }

    override fun onMemberGetMemberClicked(url: String) {
        listener.onOpenWebPage(url)
    }

    override fun onGiveFeedbackClicked() = listener.onGiveFeedbackClicked()

    override fun onReadinessDetailsClicked(trainingReadinessDetails: TrainingReadinessDetails) =
        listener.onReadinessDetailsClicked(trainingReadinessDetails)

    override fun onRequestNotificationPermission() = notificationPermissionInteractor.requestPermission()

    override fun onResumeWorkoutClicked() = listener.onResumeWorkoutClicked()

    override fun onRetryPressed() {
        viewModelScope.launch {
            // Both flows show Loading first. The two fetches then run in separate child
            // coroutines, so each result is emitted as soon as its own fetch returns, without
            // waiting for the other.
            mutableState.emit(State.Loading)
            mutableArticlesState.emit(ArticlesState.Loading)
            launch { mutableState.emit(overviewDataProvider.fetchState()) }
            launch { mutableArticlesState.emit(articlesDataProvider.fetch()) }
        }
    }

    /**
     * The message is a composable lambda, so stringResource resolves the text when the dialog is
     * composed, not here. A null message clears the dialog.
     */
    private fun State.withMessage(message: (@Composable () -> String)?): State {
        return when (this) {
            is State.LoggedIn.ExpiredSubscription -> copy(errorDialogMessage = message)
            is State.LoggedIn.ActiveSubscription -> copy(errorDialogMessage = message)

            else -> this
        }
    }
}
