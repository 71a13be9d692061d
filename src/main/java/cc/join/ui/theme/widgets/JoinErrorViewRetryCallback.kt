/*
 * Retry handler for the error-view sample, and clicking it does nothing.
 */
package cc.join.ui.theme.widgets

internal object JoinErrorViewRetryCallback {
  fun onButtonClick() = Unit
}
