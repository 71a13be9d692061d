/*
 * Lists the view callbacks the presenter drives, on top of NavigationInterface, which supplies
 * popFragment for going back.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.manualFeedback.performanceTest

import cc.join.join_cycling.classes.listeners.NavigationInterface

interface PerformanceTestInfoInterface: NavigationInterface {
    fun setupView()
    fun cleanViewHierarchy()
    fun setupStatusBarAppearance()
}
