/*
 * Holds composable lambdas for the top app bar: two reuse shared empty lambdas from
 * JoinTopAppBarEmptyLambdas, and one renders the sample.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object JoinTopAppBarComposables {
  val emptyRowContent: @Composable RowScope.() -> Unit = JoinTopAppBarEmptyLambdas.emptyRowContent
  val emptyContent: @Composable () -> Unit = JoinTopAppBarEmptyLambdas.emptyContent
  val sample: @Composable () -> Unit = { JoinTopAppBarSample() }
}
