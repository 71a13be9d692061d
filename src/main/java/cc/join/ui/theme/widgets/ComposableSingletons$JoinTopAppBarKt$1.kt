package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * One shared instance; invoking it emits nothing into the row.
 */
internal object `ComposableSingletons$JoinTopAppBarKt$1` {
    /**
     * Empty row content
     */
    @JvmField
    val lambda1: @Composable RowScope.() -> Unit = {}
}
