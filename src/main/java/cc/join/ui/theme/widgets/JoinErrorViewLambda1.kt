package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

/**
 * The retry button is wired to JoinErrorViewRetryCallback, whose body does nothing.
 */
internal object JoinErrorViewLambda1 {
  @Composable
  fun content() = JoinErrorView(
      title = "Error",
      message = "Please check your internet connection and try again.",
      buttonText = "Retry",
      onButtonClick = JoinErrorViewRetryCallback::content
    )
}
