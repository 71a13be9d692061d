/*
 * Exposes both 24dp progress-indicator samples as composable function values, each forwarding to
 * its object's content.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

internal val circular_progress_lambda_1: @Composable () -> Unit = {
  JoinCircularProgressIndicatorLambda1.content()
}

internal val circular_progress_lambda_2: @Composable () -> Unit = {
  JoinCircularProgressIndicatorLambda2.content()
}
