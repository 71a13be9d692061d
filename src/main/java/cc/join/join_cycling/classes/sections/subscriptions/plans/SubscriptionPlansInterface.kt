/*
 * Lists the calls the presenter makes on the plans screen: setup and teardown of views, building
 * and rebinding plan views, free-trial text visibility, progress and button state, and error
 * dialogs. Navigation behaviour comes from NavigationInterface.
 */
package cc.join.join_cycling.classes.sections.subscriptions.plans

import android.app.Activity

import cc.join.join_cycling.classes.listeners.NavigationInterface

interface SubscriptionPlansInterface : NavigationInterface {

    // -------------------------------------------------------
    // region SetupView

    fun setupView()
    fun setupStatusBarAppearance()
    fun cleanViewHierarchy()

    // endregion
    // -------------------------------------------------------
    // region Data Methods

    fun configurePlansViews()
    /**
     * Rebinds views made by configurePlansViews, so it has an effect only after that has run.
     */
    fun refreshPlansViews()
    fun modifyVisibilityFreeTrialExplanation(visible: Boolean)

    fun getCurrentActivity(): Activity?
    fun showError(message: String?)

    fun enableProgressBar(enable: Boolean)
    fun enableSubscribeButton(enabled: Boolean)

    // endregion
}
