/*
 * Forwards each click to the view model's onGiveFeedbackClicked and keeps no state.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

private class PauseClickAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onGiveFeedbackClicked()
}
