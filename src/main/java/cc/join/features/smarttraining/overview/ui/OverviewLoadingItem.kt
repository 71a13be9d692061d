/*
 * Provides a lazy-list item that shows a 24 dp circular progress indicator centered in a
 * full-width box with 32 dp of vertical padding.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator

object OverviewLoadingItem {
    /**
     * animateItem comes from LazyItemScope, which is why the lambda is an extension on it. It lets
     * the list animate this item as it appears, disappears or moves.
     */
    val content: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 32.dp)
                    .animateItem(),
            contentAlignment = Alignment.Center,
            content = {
                JoinCircularProgressIndicator(Modifier.size(24.dp))
            },
        )
    }
}
