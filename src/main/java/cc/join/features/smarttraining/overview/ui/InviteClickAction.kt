/*
 * Forwards each click to the view model's onOpenTrainingDetail and keeps no state.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

private class InviteClickAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onOpenTrainingDetail()
}
