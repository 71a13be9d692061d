package cc.join.join_cycling.classes.sections.workouts.categories

import cc.join.join_cycling.classes.listeners.NavigationInterface

/**
 * Screen callbacks a category detail presenter drives: view setup, refresh, scrolling, progress,
 * errors and a consent alert.
 */
interface WorkoutsCategoriesDetailInterface: NavigationInterface {
    fun setupStatusBarAppearance()

    fun cleanViewHierarchy()

    fun setupView()

    fun hydrateGeneralInfo()

    fun scrollToTop()

    fun showProgressBar(show: Boolean)

    fun showErrorView()

    fun showError(message: String?)

    fun showConsentAlert()
}
