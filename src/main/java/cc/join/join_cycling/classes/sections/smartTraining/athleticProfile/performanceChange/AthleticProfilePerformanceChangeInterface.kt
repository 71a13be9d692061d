/*
 * Declares what the presenter may ask of the screen: render, wire listeners, style, show progress
 * or errors, clear views, and reach a possibly null host Activity.
 */
package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceChange

import android.app.Activity

import cc.join.features.base.NavigationInterface

/**
 * MVP interface for Athletic Profile Performance Change screen.
 */
interface AthleticProfilePerformanceChangeInterface : NavigationInterface {
    fun renderResults()

    fun attachListeners()

    fun applyLightStatusBar()

    fun showError(message: String?)

    fun clearViews()

    fun getHostActivity(): Activity?

    fun showProgress(visible: Boolean)
}
