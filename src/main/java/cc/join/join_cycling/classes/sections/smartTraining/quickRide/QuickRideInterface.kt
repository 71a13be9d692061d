/*
 * Contract the quick-ride presenter uses to drive its screen: summary and hint text, background
 * colors, loading and button state, dialogs, status bar and view release, on top of the navigation
 * methods from NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.smartTraining.quickRide

import cc.join.Rpe
import cc.join.features.base.NavigationInterface

//region protocol

interface QuickRideInterface : NavigationInterface {

    fun showSummary(value: String, name: String, explanation: String)

    fun showHint(explanation: String)

    fun animateBackgroundColor(fromColor: Int, toColor: Int)

    fun setBackgroundGradient(startColor: Int, endColor: Int)

    fun setUpViews()

    fun setLoading(loading: Boolean)

    fun setRpeProgress(rpe: Rpe)

    fun setButtonEnabled(enabled: Boolean)

    fun showErrorMessage(message: String?)

    fun showDiscardChangesDialog()

    fun showDeleteConfirmDialog()

    fun applyLightStatusBar()

    fun clearViews()
}

//endregion
