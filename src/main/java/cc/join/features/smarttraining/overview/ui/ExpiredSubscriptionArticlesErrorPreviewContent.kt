/*
 * Previews the overview screen for a logged-in user whose subscription has expired, while the
 * articles request is in its Error state. It uses the same expired state as the articles-success
 * preview, so the two differ only in how the articles section renders.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

object ExpiredSubscriptionArticlesErrorPreviewContent {
    @Composable
    fun Content() {
        // The plan name and the pending-review message are null, and the trial status is Expired.
        val to = SmartTrainingOverviewViewModel.State.LoggedIn.ExpiredSubscription(
            olsExpiredEnrollmentPlanName = null,
            subscriberId = "AB",
            keyActions = listOf(
                SmartTrainingOverviewViewModel.KeyAction(
                    text = "step 2",
                    isCompleted = false,
                    actionType = cc.join.KeyActionType.AthleticProfile
                ),
                SmartTrainingOverviewViewModel.KeyAction(
                    text = "step 1",
                    isCompleted = true,
                    actionType = cc.join.KeyActionType.GenericWithoutCTA
                )
            ),
            trialStatus = SmartTrainingOverviewViewModel.TrialStatus.Expired,
            baseProfilePendingReviewMessage = null
        )
        // Error is referenced without a constructor call, so it carries no payload for the screen
        // to show.
        SmartTrainingOverviewScreen(
            viewModel = PreviewSmartTrainingOverviewViewModel(
                state = to,
                articlesState = SmartTrainingOverviewViewModel.ArticlesState.Error
            ),
            modifier = Modifier.fillMaxSize()
        )
    }
}
