/*
 * Keeps one composable that draws ProgressView with the fixed arguments 12, 28 and 30 on a
 * background taken from the theme's color scheme.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object ComposableSingletonsProgressViewKt {
    val lambda1: @Composable () -> Unit = {
        ProgressView(
            12,
            28,
            30,
            Modifier.background(color = MaterialTheme.colorScheme.W()),
        )
    }
}
