/*
 * Lists the commands the presenter can send to the categories screen: showing or hiding the error,
 * loading and refresh indicators, showing alerts and snackbars, and managing the cached view
 * hierarchy.
 */
package cc.join.join_cycling.classes.sections.workouts.categories.list

import cc.join.join_cycling.classes.listeners.NavigationInterface

interface WorkoutsCategoriesListInterface: NavigationInterface {

    fun cleanViewHierarchy()
    fun isViewAlreadyCreated(): Boolean
    fun modifyVisibilityErrorView(visible: Boolean, showRetry: Boolean? = false)
    fun showError(message: String?)
    fun stopRefreshLayout()
    fun showLoading(show: Boolean)
    fun setupStatusBarAppearance()
    fun showSnackbar(message: String)
}
