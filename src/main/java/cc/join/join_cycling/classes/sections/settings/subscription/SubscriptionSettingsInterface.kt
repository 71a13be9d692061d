/*
 * Lists the calls SubscriptionSettingsPresenter makes back into its screen: intent creation,
 * button, progress, messages and redraw hooks, on top of navigation calls.
 */
package cc.join.join_cycling.classes.sections.settings.subscription

import android.content.Intent

import cc.join.features.base.NavigationInterface

interface SubscriptionSettingsInterface : NavigationInterface {
    fun createContainerIntent(): Intent?
    fun setButtonEnabled(value: Boolean)
    fun showLoading()
    fun clearViews()
    fun setProgressVisible(visible: Boolean)
    fun showMessage(value: String)
    fun updateView()
    fun setupViews()
}
