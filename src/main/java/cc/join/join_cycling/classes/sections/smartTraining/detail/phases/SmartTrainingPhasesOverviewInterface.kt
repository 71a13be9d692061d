/*
 * Callbacks the phases-overview presenter uses to drive its screen: switching the overview type,
 * binding the selection control, status bar and progress updates, error and loaded states, summary
 * refresh and releasing view references.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.phases

import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.customControls.radioGroupSelectionView.RadioGroupSelectionView

interface SmartTrainingPhasesOverviewInterface: NavigationInterface {
    fun updateOverviewType(type: SmartTrainingPhasesOverviewPresenter.OverviewType)
    fun setSelectionInfo(info: RadioGroupSelectionView.Info)
    fun initialize()
    fun updateStatusBar()
    fun hideProgress()
    fun clearViews()
    fun showErrorState()
    fun showLoadedState()
    fun updateSummary()
}
