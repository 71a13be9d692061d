/*
 * Lists the callbacks PerformanceTestInfoPresenter makes on its screen, added to the navigation
 * contract.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.different.performanceTest

import cc.join.features.base.NavigationInterface

interface PerformanceTestInfoInterface : NavigationInterface {
    fun lockNavigation()
    fun attachListeners()
    fun clearViews()
}
