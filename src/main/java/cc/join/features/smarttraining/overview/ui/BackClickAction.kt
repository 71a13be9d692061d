/*
 * Forwards each click to the view model's onSettingsClicked and keeps no state.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

private class BackClickAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onSettingsClicked()
}
