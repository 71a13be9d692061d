/*
 * The calls the subscription types presenter can make on its view: releasing views, setting up
 * layout and status bar appearance, showing a snackbar, refreshing the pager, finishing the
 * activity and scrolling to the top.
 */
package cc.join.join_cycling.classes.sections.subscriptions.types

import android.view.View

import cc.join.join_cycling.classes.listeners.NavigationInterface

interface SubscriptionTypesInterface : NavigationInterface {

    fun cleanViewHierarchy()

    // --- Layout Management -------------------------------------------------------------------------------------------------

    fun setupView()
    fun setupStatusBarAppearance()

    // --- Common Interface --------------------------------------------------------------------------------------------------

    fun showSnackbar(message: String, actionTitle: String?, actionListener: View.OnClickListener?)

    // --- Interfaces Methods ------------------------------------------------------------------------------------------------

    fun refreshPager()
    fun finishActivity()
    fun scrollToTop()
}
