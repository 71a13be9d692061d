/*
 * Lets a UsersSelectionPresenter drive its list screen through selection count, error layout or
 * dialog and loading indicators, plus the NavigationInterface members.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import cc.join.features.base.NavigationInterface

interface UsersSelectionListInterface : NavigationInterface {
    fun onSelectionCountChanged(count: Int)
    fun showErrorState(
        showError: Boolean,
        errorTitle: String?,
        errorMessage: String?,
        showErrorButton: Boolean?,
        errorButtonText: String?
    )
    fun showErrorDialog(message: String?)
    fun setLoading(show: Boolean)
    fun hideLoading()
}
