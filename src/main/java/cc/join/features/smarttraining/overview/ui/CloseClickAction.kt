/*
 * Forwards each click to the view model's onMenstrualReminderDismissed and keeps no state itself.
 */
package cc.join.features.smarttraining.overview.ui

import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel

internal class CloseClickAction(private val model: SmartTrainingOverviewViewModel) {
    fun onClick(): Unit = model.onMenstrualReminderDismissed()
}
