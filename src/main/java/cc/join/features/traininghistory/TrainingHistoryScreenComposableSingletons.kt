/*
 * Keeps composable lambdas for the training history screen in one object, so each is created once
 * and reused. They cover a status-bar spacer, a loading bar and three previews. The previews
 * render TrainingHistoryScreen full-size with different preview view models.
 */
package cc.join.features.traininghistory

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object TrainingHistoryScreenComposableSingletons {
    /**
     * The spacer has no size of its own. Its height comes only from top padding equal to the
     * current status-bar inset, which pushes the following content below the status bar.
     */
    var statusBarSpacer: @Composable () -> Unit = {
        Spacer(
            modifier = Modifier.padding(
                top = WindowInsets.statusBars.asPaddingValues().calculateTopPadding(),
            ),
        )
    }

    /**
     * Its receiver is AnimatedVisibilityScope, so it can be passed directly as AnimatedVisibility
     * content. No progress value is given, so the bar is indeterminate.
     */
    var loadingIndicator: @Composable AnimatedVisibilityScope.() -> Unit = {
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.primary,
        )
    }

    /**
     * Refers to the view model object itself; emptyHistoryPreview and noSubscriptionPreview
     * construct a new one each time they run.
     */
    var historyPreview: @Composable () -> Unit = {
        TrainingHistoryScreen(
            viewModel = PreviewTrainingHistoryViewModel,
            modifier = Modifier.fillMaxSize(),
        )
    }

    var emptyHistoryPreview: @Composable () -> Unit = {
        TrainingHistoryScreen(
            viewModel = PreviewEmptyTrainingHistoryViewModel(),
            modifier = Modifier.fillMaxSize(),
        )
    }

    var noSubscriptionPreview: @Composable () -> Unit = {
        TrainingHistoryScreen(
            viewModel = PreviewNoSubscriptionTrainingHistoryViewModel(),
            modifier = Modifier.fillMaxSize(),
        )
    }
}
