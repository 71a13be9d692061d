/*
 * Shows a JoinErrorView with a connection-error title and message and a Retry button whose click
 * does nothing.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

internal object JoinErrorViewSample {
  @Composable
  fun content() = JoinErrorView(
      title = "Error",
      message = "Please check your internet connection and try again.",
      buttonText = "Retry",
      onButtonClick = JoinErrorViewRetryCallback::onButtonClick
    )
}
