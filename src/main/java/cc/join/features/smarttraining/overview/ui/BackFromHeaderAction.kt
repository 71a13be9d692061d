package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * A header back tap reaches the same onSettingsClicked as BackClickAction.
 */
internal class BackFromHeaderAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onSettingsClicked()
}
