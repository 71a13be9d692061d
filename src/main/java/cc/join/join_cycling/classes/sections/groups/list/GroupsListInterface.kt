/*
 * Declares the view contract the group-list presenter drives: the loading indicator, ending
 * pull-to-refresh, and the empty or error state with an optional retry button.
 */
package cc.join.join_cycling.classes.sections.groups.list

import cc.join.features.base.NavigationInterface

interface GroupsListInterface : NavigationInterface {

    fun setLoadingVisible(visible: Boolean)

    fun stopRefreshing()

    fun showEmptyState(empty: Boolean, message: String?, errorMessage: String?, showRetryButton: Boolean?)
}
