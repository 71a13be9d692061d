/*
 * Renders the smart training overview screen with a fixed sample of a logged-in user who has an
 * active subscription and a successful articles result. The sample state and articles state are
 * handed together to PreviewSmartTrainingOverviewViewModel, which is passed to
 * SmartTrainingOverviewScreen as its view model. Each value is hard-coded, so the preview looks
 * the same on every run.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import cc.join.MenstrualCycle
import cc.join.TrainingReadiness
import cc.join.TrainingReadinessDetails
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

import java.time.ZoneId
import java.time.ZonedDateTime

object ActiveSubscriptionPreviewContent {
    @Composable
    fun Content() {
        // Every cycle field is null, so the screen is shown without any recorded cycle data.
        val currentCycle = MenstrualCycle(
            recentPeriodDuration = null,
            recentPeriodDate = null,
            recordedCycleLength = null
        )
        // Only the third argument is set, to READY_TO_TRAIN. The first two stay null.
        val readiness = TrainingReadinessDetails(
            null,
            null,
            TrainingReadiness.READY_TO_TRAIN
        )
        // The arguments are positional, so their order must match the ActiveSubscription
        // constructor. A reorder of parameters that share a type, such as the three booleans or
        // the ints 47, 28 and 90, would shift values without a compile error. The key actions are
        // passed with the incomplete "step 2" ahead of the completed "step 1".
        val to = SmartTrainingOverviewViewModel.State.LoggedIn.ActiveSubscription(
            "LSRF Plan",
            currentCycle,
            47,
            28,
            90,
            readiness,
            "Short Vo2max & tempo intervals",
            true,
            false,
            true,
            null,
            "AB",
            listOf(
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
            SmartTrainingOverviewViewModel.TrialStatus.DaysLeft(2),
            false,
            false,
            null
        )
        // Articles hold one item with a publishedAt fixed in UTC, so its time does not depend on
        // the device clock or zone. fillMaxSize gives the screen all the space the preview host
        // offers.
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
