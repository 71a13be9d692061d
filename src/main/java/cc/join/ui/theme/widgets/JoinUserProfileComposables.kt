package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

/**
 * Composable lambdas for JoinUserProfile
 */
public object JoinUserProfileComposables {
  /**
   * Built once when the object loads, so callers share one lambda instance.
   */
  public val userProfileLambda1: @Composable () -> Unit = { JoinUserProfileLambda1() }
}
