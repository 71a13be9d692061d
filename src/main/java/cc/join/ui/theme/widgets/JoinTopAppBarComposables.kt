package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Each lambda is built once here and then reused as the same instance.
 */
object JoinTopAppBarComposables {
  val emptyRowContent: @Composable RowScope.() -> Unit = `ComposableSingletons$JoinTopAppBarKt`.emptyRowContent
  val emptyContent: @Composable () -> Unit = `ComposableSingletons$JoinTopAppBarKt`.emptyContent
  val sample: @Composable () -> Unit = { JoinTopAppBarSample() }
}
