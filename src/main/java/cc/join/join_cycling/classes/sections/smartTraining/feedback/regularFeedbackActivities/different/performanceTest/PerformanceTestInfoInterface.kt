/*
 * The calls the presenter makes back on its view: set up views, set the status bar style, release
 * view references, and navigate.
 */
package cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different.performanceTest

import cc.join.features.base.NavigationInterface

interface PerformanceTestInfoInterface : NavigationInterface {
    fun setupViews()
    fun applyLightStatusBar()
    fun releaseViews()
}
