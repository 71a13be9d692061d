/*
 * Exposes the initials sample as a composable lambda that calls JoinUserProfileInitialsSample.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

/**
 * Composable lambdas for JoinUserProfile
 */
public object JoinUserProfileComposables {
  public val initialsSample: @Composable () -> Unit = { JoinUserProfileInitialsSample() }
}
