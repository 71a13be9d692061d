/*
 * Forwards each click to the view model's onSignInClicked and keeps no state.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

internal class SubscribeClickAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onSignInClicked()
}
