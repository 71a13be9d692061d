package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Each lambda is built once here and then reused as the same instance.
 */
object JoinTopAppBarComposables {
  val lambda1: @Composable RowScope.() -> Unit = `ComposableSingletons$JoinTopAppBarKt$1`.lambda1
  val lambda2: @Composable () -> Unit = `ComposableSingletons$JoinTopAppBarKt$2`.lambda2
  val lambda3: @Composable () -> Unit = { JoinTopAppBarLambda3() }
}
