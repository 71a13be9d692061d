package cc.join.features.athleticprofile.ui

import cc.join.features.athleticprofile.AthleticProfileViewModel

/**
 * The top bar's back runs the view model's back handling on the viewModel given at construction.
 */
internal class AthleticProfileRetryAction(
  private val viewModel: AthleticProfileViewModel
) : () -> Unit {
  private val onBack = viewModel::onBackPressed
  override fun invoke(): Unit = onBack()
}
