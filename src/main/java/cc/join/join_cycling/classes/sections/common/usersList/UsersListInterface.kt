/*
 * View contract that a UsersListPresenter drives: progress display, end of loading, and switching
 * between the list and an error message.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import cc.join.features.base.NavigationInterface

interface UsersListInterface : NavigationInterface {
    fun setProgressVisible(visible: Boolean)
    fun onLoadingFinished()
    fun updateHeader(isErrorState: Boolean, title: String?, subtitle: String?, hasRetryBtn: Boolean?)
}
