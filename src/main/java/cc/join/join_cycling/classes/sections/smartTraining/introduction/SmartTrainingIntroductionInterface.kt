/*
 * Declares the view operations of the introduction screen, which the fragment implements and
 * passes to its presenter.
 */
package cc.join.join_cycling.classes.sections.smartTraining.introduction

import android.app.Activity

import cc.join.features.base.NavigationInterface

interface SmartTrainingIntroductionInterface : NavigationInterface {
    fun setUpListeners()

    fun applyLightStatusBar()

    fun clearViews()

    fun getHostActivity(): Activity?

    fun showSupportDialog()
}
