package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Each lambda is built once here and then reused as the same instance.
 */
object JoinTopAppBarComposables {
  val lambda1: @Composable RowScope.() -> Unit = { JoinTopAppBarLambda1(this) }
  val lambda2: @Composable () -> Unit = { JoinTopAppBarLambda2() }
  val lambda3: @Composable () -> Unit = { JoinTopAppBarLambda3() }
}
