/*
 * Declares what a cyclists screen must expose to its presenter: its fragment and list container,
 * and calls that switch the nearby layout, show content or refreshing, scroll, and control search.
 */
package cc.join.join_cycling.classes.sections.explore.cyclists

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cc.join.features.base.NavigationInterface
import cc.join.join_cycling.classes.customControls.nearbyCyclistsView.NearbyCyclistsLayoutMode

interface PeopleHomeInterface : NavigationInterface {
    val fragment: Fragment?
    val listContainer: ViewGroup?

    fun setLayoutMode(layoutMode: NearbyCyclistsLayoutMode?)
    fun setContentVisible(visible: Boolean)
    fun setRefreshing(refreshing: Boolean)
    fun closeSearch()
    fun isSearchOpen(): Boolean
    fun smoothScrollToTop()
}
