/*
 * Screen operations, added to NavigationInterface, for error, empty and loading states, ending a
 * refresh, the status bar and releasing views.
 */
package cc.join.join_cycling.classes.sections.externalWorkouts.list

import cc.join.join_cycling.classes.listeners.NavigationInterface

interface ExternalWorkoutsListInterface : NavigationInterface {
    fun modifyVisibilityErrorView(visible: Boolean, showRetry: Boolean?)
    fun modifyVisibilityEmptyView()
    fun stopRefreshLayout()
    fun showLoading(show: Boolean)

    fun setupStatusBarAppearance()
    fun cleanViewHierarchy()
}
