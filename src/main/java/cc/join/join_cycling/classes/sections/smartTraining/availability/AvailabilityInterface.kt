/*
 * Declares what a presenter can ask of its availability screen: building seek bar rows, setting
 * the confirm, progress and empty states, showing the error, not-saved and exit dialogs, and
 * releasing views. AvailabilityFragment implements it.
 */
package cc.join.join_cycling.classes.sections.smartTraining.availability

import cc.join.features.base.BaseFragment
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.enums.AvailabilityStatus
import kotlin.time.Duration

interface AvailabilityInterface : NavigationInterface {
    fun populateSeekBars()
    fun setupViews()
    fun applyLightStatusBar()
    fun setConfirmEnabled(enabled: Boolean)
    fun showError(message: String?)
    fun releaseViews()
    fun setProgressVisible(visible: Boolean)
    fun showEmptyState(isEmpty: Boolean)
    fun showNotSavedDialog(status: AvailabilityStatus, duration: Duration?)
    fun confirmExit()
    fun asBaseFragment(): BaseFragment
}
