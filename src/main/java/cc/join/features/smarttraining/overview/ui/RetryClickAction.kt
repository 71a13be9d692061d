/*
 * Forwards each click to the view model's onUpgradeClicked and keeps no state.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

private class RetryClickAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onUpgradeClicked()
}
