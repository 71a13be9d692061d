package cc.join.features.athleticprofile.ui

import cc.join.features.athleticprofile.AthleticProfileViewModel

/**
 * Retry from the error view only calls onRetry; it does not save.
 */
internal class ErrorRetryAction(
  private val viewModel: AthleticProfileViewModel
) : () -> Unit {
  private val onRetry = viewModel::onRetry
  override fun invoke(): Unit = onRetry()
}
