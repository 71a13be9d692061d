/*
 * Remembers one callback per model instance that asks the view model to retry through
 * onRetryPressed.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

@Composable
internal fun rememberLoadArticlesAction(
    model: SmartTrainingOverviewViewModel,
): () -> Unit = remember(model) {
    { model.onRetryPressed() }
}
