package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * Wraps onRetryPressed as a plain function value so it can be passed as a callback.
 */
internal class RetryAction(private val model: SmartTrainingOverviewViewModel) : () -> Unit {
  override fun invoke() {
    model.onRetryPressed()
  }
}
