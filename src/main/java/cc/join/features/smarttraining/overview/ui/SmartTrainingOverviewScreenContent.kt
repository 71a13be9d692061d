/*
 * Renders the smart training overview screen by mapping each view-model State to composable
 * content inside an AnimatedContentScope. The class holds the view model, a list scroll state and
 * three Compose State holders. Those holders are read through .value during composition, so the
 * content recomposes when they change. Error shows a retry view, Loading centers a spinner, and
 * three other states leave an empty full-size spacer. LoggedIn builds a header lambda and hands
 * it, with the articles and callbacks, to PublicOverviewView, and every user action flows back as
 * a call on the model.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView

/**
 * The caller supplies every dependency; flag, articlesState and toggle are State holders rather
 * than plain values, so they are read only at render time.
 */
class SmartTrainingOverviewScreenContent(
    private val model: SmartTrainingOverviewViewModel,
    private val listState: LazyListState,
    private val flag: State<Boolean>,
    private val articlesState: State<SmartTrainingOverviewViewModel.ArticlesState>,
    private val toggle: State<Boolean>
) {

    @Composable
    fun AnimatedContentScope.renderState(state: SmartTrainingOverviewViewModel.State) {
        when (state) {
            is SmartTrainingOverviewViewModel.State.Error -> {
                // The view's onLoginClick callback is wired to model.retry(), so its button
                // triggers a retry rather than a login.
                JoinErrorView(
                    modifier = Modifier.fillMaxSize(),
                    onLoginClick = { model.retry() }
                )
            }

            is SmartTrainingOverviewViewModel.State.InvalidAccessToken -> {
                // InvalidAccessToken, NotLoggedIn and TrainingPlanCompleted all render the same
                // empty spacer that only fills the available space.
                Spacer(
                    modifier = Modifier.fillMaxSize()
                )
            }

            is SmartTrainingOverviewViewModel.State.NotLoggedIn -> {
                Spacer(
                    modifier = Modifier.fillMaxSize()
                )
            }

            is SmartTrainingOverviewViewModel.State.TrainingPlanCompleted -> {
                Spacer(
                    modifier = Modifier.fillMaxSize()
                )
            }

            is SmartTrainingOverviewViewModel.State.Loading -> {
                // The Box fills the space and centers the 24 dp indicator both horizontally and
                // vertically.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    JoinCircularProgressIndicator(Modifier.size(24.dp))
                }
            }

            is SmartTrainingOverviewViewModel.State.LoggedIn -> {
                // The header is a lambda, so its body runs only when PublicOverviewView invokes
                // it. Rebinding state with the LoggedIn type lets the inner when narrow it to its
                // subtypes, and any other LoggedIn subtype falls to the else branch and gives an
                // empty header.
                val header: @Composable () -> Unit = {
                    when (val state: SmartTrainingOverviewViewModel.State.LoggedIn = state) {
                        is SmartTrainingOverviewViewModel.State.LoggedIn.ActiveSubscription -> {
                            val menstrualCycle = state.menstrualCycle
                            val profileImageUrl = state.profileImageUrl
                            val userInitials = state.userInitials
                            // Qualified with this@ because the local val shadows the class
                            // property of the same name; reading .value here subscribes the header
                            // to changes of flag.
                            val flag = this@SmartTrainingOverviewScreenContent.flag.value
                            val goalName = state.goalName
                            val progress = state.progress
                            val dayRemaining = state.dayRemaining
                            val totalDaysOfPlan = state.totalDaysOfPlan
                            val trainingReadinessDetails = state.trainingReadinessDetails
                            val workoutTitle = state.workoutTitle
                            val isFeedbackPending = state.isFeedbackPending
                            val isPaused = state.isPaused
                            val keyActions = state.keyActions
                            val trialStatus = state.trialStatus
                            val isDefaultPlan = state.isDefaultPlan
                            // Arguments are positional, so their order must match
                            // PublicActiveSubscriptionHeader's parameters. Here isDefaultPlan
                            // comes before keyActions, unlike the order of the locals above. The
                            // key action callback also passes the current state to the model.
                            PublicActiveSubscriptionHeader(
                                menstrualCycle,
                                profileImageUrl,
                                userInitials,
                                flag,
                                goalName,
                                progress,
                                dayRemaining,
                                totalDaysOfPlan,
                                trainingReadinessDetails,
                                workoutTitle,
                                isFeedbackPending,
                                isPaused,
                                isDefaultPlan,
                                keyActions,
                                trialStatus,
                                { model.onProfileClick() },
                                { model.onMenstrualCycleClick(it) },
                                { model.onTrainingReadinessClick(it) },
                                { model.onWorkoutClick() },
                                { model.onFeedbackClick() },
                                { model.onPauseClick() },
                                { model.onKeyActionClick(it, state) },
                                { model.onTrialClick() },
                            )
                        }

                        is SmartTrainingOverviewViewModel.State.LoggedIn.ExpiredSubscription -> {
                            val profileImageUrl = state.profileImageUrl
                            val userInitials = state.userInitials
                            val flag = this@SmartTrainingOverviewScreenContent.flag.value
                            val keyActions = state.keyActions
                            val trialStatus = state.trialStatus
                            // Takes the same profile, initials, flag, key action and trial data as
                            // the active header, plus renew and subscription-info callbacks, and
                            // fills the available space.
                            PublicExpiredSubscriptionHeader(
                                profileImageUrl,
                                userInitials,
                                flag,
                                keyActions,
                                trialStatus,
                                { model.onProfileClick() },
                                { model.onRenewSubscriptionClick() },
                                { model.onTrialClick() },
                                { model.onKeyActionClick(it, state) },
                                { model.onSubscriptionInfoClick() },
                                Modifier.fillMaxSize()
                            )

                        }

                        else -> {}
                    }
                }
                // Read outside the header lambda, so changes to the articles or toggle recompose
                // renderState itself.
                val articles = articlesState.value
                val toggle = this@SmartTrainingOverviewScreenContent.toggle.value
                    // listState is the instance held by the class, so it is shared with whatever
                    // created this object. The callbacks forward search queries, filter choices,
                    // load-more, pull-to-refresh and show-all requests to the model.
                    PublicOverviewView(
                        header,
                        articles,
                        { model.onArticleClick(it) },
                        { model.onQueryChanged(it) },
                        { model.onFilterSelected(it) },
                        toggle,
                        { model.onLoadMoreArticles() },
                        { model.onRefresh() },
                        { model.onShowAllArticlesClick() },
                        listState,
                        Modifier.fillMaxSize()
                    )
            }

        }
    }
}
