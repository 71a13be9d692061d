/*
 * Forwards each click to the view model's onRequestNotificationPermission and keeps no state
 * itself.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

internal class ResumeClickAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onRequestNotificationPermission()
}
