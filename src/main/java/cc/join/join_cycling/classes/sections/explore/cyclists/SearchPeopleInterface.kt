/*
 * Screen calls the presenter uses to toggle its progress indicator, empty state and result list,
 * on top of navigation.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import cc.join.features.base.NavigationInterface

interface SearchPeopleInterface : NavigationInterface {
    fun showSearchProgress(shouldShow: Boolean)
    fun showEmptyState(shouldShow: Boolean)
    fun showResults(shouldShow: Boolean)
}
