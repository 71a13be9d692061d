/*
 * Callbacks the free-trial presenter makes on its view: activity access, view setup and teardown,
 * reveal, scrolling, progress and finishing.
 */
package cc.join.join_cycling.classes.sections.subscriptions.freeTrial

import android.app.Activity

import cc.join.join_cycling.classes.listeners.NavigationInterface

interface SubscriptionsFreeTrialInterface: NavigationInterface {

    fun getCurrentActivity(): Activity?

    fun cleanViewHierarchy()

    fun setupView()

    fun setupStatusBarAppearance()

    fun showMainView()

    fun finishActivity()

    fun scrollToTop()

    fun modifyVisibilityProgressBar(visible: Boolean)
}
