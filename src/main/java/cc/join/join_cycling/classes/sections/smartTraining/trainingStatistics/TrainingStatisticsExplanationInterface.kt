/*
 * Callbacks the presenter uses to fill the explanation screen and set its status bar.
 */
package cc.join.join_cycling.classes.sections.smartTraining.trainingStatistics

import cc.join.features.base.NavigationInterface

interface TrainingStatisticsExplanationInterface: NavigationInterface {
    fun bindContent()
    fun applyLightStatusBar()
}
