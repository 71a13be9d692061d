package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

object TrainingTypeChipComposables {
  /**
   * Built once when the object loads, so callers share one lambda instance.
   */
  val lambda1: @Composable () -> Unit = { TrainingTypeChipLambda1() }
}
