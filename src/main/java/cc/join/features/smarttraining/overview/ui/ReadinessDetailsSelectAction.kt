/*
 * Adapts a readiness details choice from the UI into a single view model call, holding nothing but
 * that model.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.TrainingReadinessDetails
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * Passes the chosen details unchanged to onReadinessDetailsClicked.
 */
internal class ReadinessDetailsSelectAction(private val model: SmartTrainingOverviewViewModel) {
    fun onReadinessDetailsSelected(details: TrainingReadinessDetails): Unit = model.onReadinessDetailsClicked(details)
}
