package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * JoinTopAppBar's empty lambdas, each built once and shared.
 */
internal object JoinTopAppBarEmptyLambdas {
    /**
     * Empty row content
     * One shared instance; invoking it emits nothing into the row.
     */
    @JvmField
    val emptyRowContent: @Composable RowScope.() -> Unit = {}

    /**
     * Empty content
     * One shared instance; invoking it emits no UI at all.
     */
    @JvmField
    val emptyContent: @Composable () -> Unit = {}

    /**
     * Callback that does nothing
     */
    internal object EmptyCallback : Function0<Unit> {
        /**
         * Has no side effects; this one object serves every caller.
         */
        override fun invoke() {
        }
    }
}
