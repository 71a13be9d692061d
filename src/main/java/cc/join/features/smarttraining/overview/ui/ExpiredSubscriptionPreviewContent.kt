/*
 * Previews the overview screen for a logged-in user whose subscription has expired, with articles
 * loaded successfully. The state is built the same way as in the articles-error preview, and both
 * go through PreviewSmartTrainingOverviewViewModel into SmartTrainingOverviewScreen. As a result,
 * the expired-subscription layout can be compared with and without article content.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

import java.time.ZoneId
import java.time.ZonedDateTime

object ExpiredSubscriptionPreviewContent {
    @Composable
    fun Content() {
        // Named arguments tie each value to its parameter, unlike the positional
        // ActiveSubscription sample. The key actions list one incomplete and one completed step,
        // in that order.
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
        // Success holds a single article, and publicArticle is null, so only the regular article
        // list has content.
        SmartTrainingOverviewScreen(
            viewModel = PreviewSmartTrainingOverviewViewModel(
                state = to,
                articlesState = SmartTrainingOverviewViewModel.ArticlesState.Success(
                    articles = listOf(
                        SmartTrainingOverviewViewModel.Article(
                            id = cc.join.ArticleId(123),
                            title = "Sportvoeding en indoor fietsen",
                            publishedAt = ZonedDateTime.of(2024, 11, 6, 15, 49, 0, 0, ZoneId.of("UTC")),
                            photoUrl = "",
                            summary = "Binnen trainen, zoals met de JOIN Workout player of op platforms als zwift."
                        ),
                    ),
                    publicArticle = null
                )
            ),
            modifier = Modifier.fillMaxSize()
        )
    }
}
