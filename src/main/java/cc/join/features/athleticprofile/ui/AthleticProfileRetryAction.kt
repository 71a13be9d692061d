package cc.join.features.athleticprofile.ui

import cc.join.features.athleticprofile.AthleticProfileViewModel

/**
 * Retrying repeats the save on the viewModel given at construction.
 */
internal class AthleticProfileRetryAction(
  private val viewModel: AthleticProfileViewModel
) : () -> Unit {
  private val onRetry = viewModel::onSaveClicked
  override fun invoke(): Unit = onRetry()
}
