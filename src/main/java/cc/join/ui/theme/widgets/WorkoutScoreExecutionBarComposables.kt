/*
 * Exposes the workout score execution bar sample as a composable lambda.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

object WorkoutScoreExecutionBarComposables {
  val sample: @Composable () -> Unit = { WorkoutScoreExecutionBarSample() }
}
