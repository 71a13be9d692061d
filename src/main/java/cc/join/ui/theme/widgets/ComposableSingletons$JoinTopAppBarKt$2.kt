package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

/**
 * One shared instance; invoking it emits no UI at all.
 */
internal object `ComposableSingletons$JoinTopAppBarKt$2` {
    /**
     * Empty content
     */
    @JvmField
    val lambda2: @Composable () -> Unit = {}
}
