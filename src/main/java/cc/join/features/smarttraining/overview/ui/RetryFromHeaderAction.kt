package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * A header retry reaches the same onUpgradeClicked as the other retry actions.
 */
internal class RetryFromHeaderAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onUpgradeClicked()
}
