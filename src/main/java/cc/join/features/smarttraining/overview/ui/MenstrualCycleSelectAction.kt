/*
 * Adapts a cycle choice from the UI into a single view model call, holding nothing but that model.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.MenstrualCycle
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

/**
 * Passes the chosen cycle unchanged to onMenstrualCycleSelected.
 */
internal class MenstrualCycleSelectAction(private val model: SmartTrainingOverviewViewModel) {
    fun onMenstrualCycleSelected(cycle: MenstrualCycle): Unit = model.onMenstrualCycleSelected(cycle)
}
