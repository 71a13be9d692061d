/*
 * Callbacks that the presenter uses to show or hide the results, the loading indicator and the
 * empty state.
 */
package cc.join.join_cycling.classes.sections.events.search

import cc.join.features.base.NavigationInterface

interface SearchEventsInterface : NavigationInterface {
    fun setResultsVisible(visible: Boolean)
    fun setLoading(loading: Boolean)
    fun setEmptyStateVisible(visible: Boolean)
}
