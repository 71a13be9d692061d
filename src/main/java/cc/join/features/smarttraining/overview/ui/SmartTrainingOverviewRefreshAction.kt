/*
 * Remembers a per-model refresh callback that calls onRetryPressed, the same call the
 * load-articles action makes.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

@Composable
internal fun rememberRefreshAction(
    model: SmartTrainingOverviewViewModel,
): () -> Unit = remember(model) {
    { model.onRetryPressed() }
}
