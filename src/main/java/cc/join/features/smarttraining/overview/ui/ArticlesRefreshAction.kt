/*
 * Forwards each click to the view model's onNotificationDismissed and keeps no state itself.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

internal class ArticlesRefreshAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onNotificationDismissed()
}
