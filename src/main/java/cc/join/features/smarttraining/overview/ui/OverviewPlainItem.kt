/*
 * Turns a plain composable into a lazy list item content lambda. The item scope is ignored and the
 * content is drawn as given.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

private class OverviewPlainItem(
    private val content: @Composable () -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        content()
    }
}
