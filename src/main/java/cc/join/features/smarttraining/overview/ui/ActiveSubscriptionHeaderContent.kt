/*
 * Lays out the active subscription header as a run of sibling composables: a transparent top app
 * bar with the subscription content and a close action, then optional trial status, key actions,
 * goal title, progress, readiness and a closing spacer. The function holds no state. It hands each
 * callback on to the child that uses it, wrapping two of them in small lambdas. Because it emits
 * siblings rather than one container, the caller's layout decides how they stack.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cc.join.MenstrualCycle
import cc.join.TrainingReadinessDetails
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import kotlin.math.roundToInt

/**
 * TopAppBar is an experimental Material 3 API, so the opt-in is required.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ActiveSubscriptionHeaderContent(
    cycle: MenstrualCycle?,
    keyActions: List<SmartTrainingOverviewViewModel.KeyAction>,
    onKeyActionToggled: (Int) -> Unit,
    isGoalReached: Boolean,
    goalTitle: String?,
    progressCompleted: Int,
    progressRemaining: Int,
    progressTotal: Int,
    trainingReadiness: TrainingReadinessDetails?,
    titleText: String?,
    subtitleText: String?,
    onPrimaryClick: () -> Unit,
    isSubscriptionActive: Boolean,
    onCycleSaved: (MenstrualCycle) -> Unit,
    trialStatus: SmartTrainingOverviewViewModel.TrialStatus,
    onSecondaryClick: () -> Unit,
    onCloseClicked: () -> Unit,
    onReadinessClicked: (TrainingReadinessDetails) -> Unit,
) {
    // Both container colors are transparent, so whatever is drawn behind shows through whether or
    // not the bar is scrolled; all content colors use onPrimary.
    TopAppBar(
        title = {
            ActiveSubscriptionContent(
                cycle = cycle,
                titleText = titleText,
                subtitleText = subtitleText,
                onPrimaryClick = onPrimaryClick,
                isSubscriptionActive = isSubscriptionActive,
                onCycleSaved = onCycleSaved,
                trialStatus = trialStatus,
                onSecondaryClick = onSecondaryClick,
            )
        },
        actions = {
            TopAppBarIconContent(onCloseClicked = onCloseClicked)
        },
        colors = TopAppBarColors(
            containerColor = Color.Transparent,
            scrolledContainerColor = Color.Transparent,
            navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
            titleContentColor = MaterialTheme.colorScheme.onPrimary,
            actionIconContentColor = MaterialTheme.colorScheme.onPrimary,
        ),
    )
    // Trial status appears only when a cycle is present, and its click reuses the secondary
    // callback.
    if (cycle != null) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            TrialStatusText(trialStatus = trialStatus, onClick = onSecondaryClick)
        }
    }
    // An empty list skips the view entirely, so its 24dp top padding is not added.
    if (keyActions.isNotEmpty()) {
        KeyActionsView(
            keyActions = keyActions,
            onKeyActionToggled = { onKeyActionToggled(it) },
            modifier = Modifier.padding(top = 24.dp),
        )
    }
    GoalTitleView(
        isGoalReached = isGoalReached,
        goal = goalTitle,
        modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp),
    )
    // The percentage comes from progressRemaining, not progressCompleted: completed 5, remaining
    // 3, total 10 gives (1 - 0.3) * 100 = 70. A progressTotal of 0 makes roundToInt throw when
    // remaining is 0 (NaN), and otherwise yields Int.MIN_VALUE.
    ProgressView(
        progressCompleted = progressCompleted,
        progressRemaining = progressRemaining,
        // share of the total that is no longer remaining, in percent
        progressPercentage = ((1 - progressRemaining.toFloat() / progressTotal) * 100).roundToInt(),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 32.dp),
    )
    // The view receives only the inner readiness value, but a click passes the whole details
    // object.
    trainingReadiness?.let { details ->
        renderReadinessView(
            trainingReadiness = details.trainingReadiness,
            onClick = { onReadinessClicked(details) },
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
    Spacer(Modifier.height(72.dp))
}
