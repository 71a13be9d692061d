package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * An error retry reaches the same onUpgradeClicked as the other retry actions.
 */
private class ErrorRetryAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onUpgradeClicked()
}
