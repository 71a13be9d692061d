package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * A header pause reaches the same onGiveFeedbackClicked as PauseClickAction.
 */
private class PauseFromHeaderAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onGiveFeedbackClicked()
}
