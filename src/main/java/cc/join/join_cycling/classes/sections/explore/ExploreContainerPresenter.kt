package cc.join.join_cycling.classes.sections.explore

import android.os.Bundle

import cc.join.features.base.BaseFragment
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.sections.bottomBar.TabReselectedInterface
import cc.join.join_cycling.classes.sections.explore.clusters.base.ClusterMapType
import cc.join.join_cycling.classes.sections.explore.clusters.base.ClusteredItemsFragment
import cc.join.join_cycling.classes.sections.explore.cyclists.PeopleHomeFragment
import cc.join.join_cycling.classes.sections.groups.overview.GroupsOverviewFragment

/**
 * Creates and switches the explore sections. The first menu tab (GOALS, in the goals container)
 * holds the cycling map, rides or routes; the action button switches between the two. The second
 * (PEOPLE) holds cyclists and groups; the first toggle opens the cyclists search, the second the
 * groups search. Each child is created when its tab is first shown and kept, hidden, afterwards.
 */
class ExploreContainerPresenter(private val view: ExploreContainerInterface) : RestorableInterface {

    /**
     * Ordinals are the menu tabs' indexes and are saved across recreation.
     */
    enum class ExploreMainSection { GOALS, PEOPLE }

    private var section = ExploreMainSection.GOALS
    private var mapType = ClusterMapType.RIDES
    private var peopleTab = PEOPLE_TAB_CYCLISTS
    private var cyclistsSearchOpen = false
    private var groupsSearchOpen = false

    private val maps = mutableMapOf<ClusterMapType, ClusteredItemsFragment>()
    private var peopleFragment: PeopleHomeFragment? = null
    private var groupsFragment: GroupsOverviewFragment? = null
    // Map types in the order their fragments were attached, to find them again after recreation
    private var attachedMapTypes = mutableListOf<ClusterMapType>()

    fun selectedSection(): ExploreMainSection = section

    fun isCyclistsSearchOpen(): Boolean = cyclistsSearchOpen

    fun isGroupsSearchOpen(): Boolean = groupsSearchOpen

    /** The cyclists search bar. */
    fun isTopBarVisible(): Boolean = section == ExploreMainSection.PEOPLE && peopleTab == PEOPLE_TAB_CYCLISTS

    /** The groups search bar. */
    fun isSecondaryBarVisible(): Boolean = section == ExploreMainSection.PEOPLE && peopleTab == PEOPLE_TAB_GROUPS

    fun onViewBound() {
        // After recreation the child fragment manager brings the children back by itself; they
        // are picked up again instead of being attached a second time.
        var mapIndex = 0
        view.asFragment().childFragmentManager.fragments.forEach { child ->
            when (child) {
                is PeopleHomeFragment -> peopleFragment = child
                is GroupsOverviewFragment -> groupsFragment = child
                is ClusteredItemsFragment -> attachedMapTypes.getOrNull(mapIndex++)?.let { maps[it] = child }
            }
        }
        view.selectPeopleTab(peopleTab)
        showSection()
    }

    fun onMenuTabSelected(index: Int) {
        section = ExploreMainSection.entries[index]
        showSection()
    }

    fun onCyclingTabSelected(index: Int) {
        mapType = ClusterMapType.entries[index]
        showSection()
    }

    fun onPeopleTabSelected(index: Int) {
        peopleTab = index
        showSection()
    }

    fun onActionButtonClick() {
        when (section) {
            ExploreMainSection.GOALS -> {
                mapType = if (mapType == ClusterMapType.RIDES) ClusterMapType.ROUTES else ClusterMapType.RIDES
                showSection()
            }
            ExploreMainSection.PEOPLE ->
                if (peopleTab == PEOPLE_TAB_CYCLISTS) onCyclistsSearchToggled(!cyclistsSearchOpen)
                else onGroupsSearchToggled(!groupsSearchOpen)
        }
    }

    fun onCyclistsSearchToggled(selected: Boolean) {
        cyclistsSearchOpen = selected
        peopleFragment?.setSearchActive(selected)
    }

    fun onGroupsSearchToggled(selected: Boolean) {
        groupsSearchOpen = selected
        groupsFragment?.toggleSearch(selected)
    }

    /** The cyclists search was confirmed: it closes. */
    fun onCyclistsSearchClosed() {
        onCyclistsSearchToggled(false)
    }

    fun onGroupsSearchClosed() {
        onGroupsSearchToggled(false)
    }

    fun onTabReselected() {
        (currentFragment() as? TabReselectedInterface)?.onTabReselected()
    }

    /**
     * An open search closes first; otherwise the shown child handles back.
     */
    fun handleBackPress(): Boolean {
        if (section == ExploreMainSection.PEOPLE && peopleTab == PEOPLE_TAB_CYCLISTS && cyclistsSearchOpen) {
            onCyclistsSearchToggled(false)
            showSection()
            return true
        }
        if (section == ExploreMainSection.PEOPLE && peopleTab == PEOPLE_TAB_GROUPS && groupsSearchOpen) {
            onGroupsSearchToggled(false)
            showSection()
            return true
        }
        return currentFragment()?.handleBackPress() ?: false
    }

    fun currentFragment(): BaseFragment? = when (section) {
        ExploreMainSection.GOALS -> maps[mapType]
        ExploreMainSection.PEOPLE -> if (peopleTab == PEOPLE_TAB_CYCLISTS) peopleFragment else groupsFragment
    }

    private fun showSection() {
        view.setCyclingVisible(section == ExploreMainSection.GOALS)
        view.setPeopleVisible(section == ExploreMainSection.PEOPLE)
        val current = currentFragment() ?: createCurrentFragment()
        val children: List<BaseFragment?> = maps.values.toList() + peopleFragment + groupsFragment
        children.filterNotNull().filter { it !== current }.forEach { view.showChildFragment(it, false) }
        // Also sets the bars from isTopBarVisible and isSecondaryBarVisible.
        view.showChildFragment(current, true)
    }

    private fun createCurrentFragment(): BaseFragment {
        val fragment: BaseFragment = when (section) {
            ExploreMainSection.GOALS -> ClusteredItemsFragment.newInstance(view, mapType).also {
                maps[mapType] = it
                attachedMapTypes.add(mapType)
            }
            ExploreMainSection.PEOPLE -> if (peopleTab == PEOPLE_TAB_CYCLISTS) {
                PeopleHomeFragment.create(view, view.asFragment(), view.getScrollInterface()).also { peopleFragment = it }
            } else {
                GroupsOverviewFragment.newInstance(view, view.asFragment(), view.getScrollInterface()).also { groupsFragment = it }
            }
        }
        view.attachFragment(fragment, section)
        return fragment
    }

    override fun saveState(outState: Bundle) {
        outState?.putInt(SECTION_KEY, section.ordinal)
        outState?.putInt(MAP_TYPE_KEY, mapType.ordinal)
        outState?.putInt(PEOPLE_TAB_KEY, peopleTab)
        outState?.putBoolean(FIRST_TOGGLE_KEY, cyclistsSearchOpen)
        outState?.putBoolean(SECOND_TOGGLE_KEY, groupsSearchOpen)
        outState?.putIntArray(MAP_TYPES_KEY, attachedMapTypes.map { it.ordinal }.toIntArray())
    }

    override fun restoreState(savedState: Bundle) {
        section = ExploreMainSection.entries[savedState.getInt(SECTION_KEY, 0)]
        mapType = ClusterMapType.entries[savedState.getInt(MAP_TYPE_KEY, 0)]
        peopleTab = savedState.getInt(PEOPLE_TAB_KEY, PEOPLE_TAB_CYCLISTS)
        cyclistsSearchOpen = savedState.getBoolean(FIRST_TOGGLE_KEY, false)
        groupsSearchOpen = savedState.getBoolean(SECOND_TOGGLE_KEY, false)
        attachedMapTypes = (savedState.getIntArray(MAP_TYPES_KEY) ?: intArrayOf())
            .map { ClusterMapType.entries[it] }.toMutableList()
    }

    companion object {
        private const val PEOPLE_TAB_CYCLISTS = 0
        private const val PEOPLE_TAB_GROUPS = 1
        private const val SECTION_KEY = "exploreSection"
        private const val MAP_TYPE_KEY = "exploreMapType"
        private const val PEOPLE_TAB_KEY = "explorePeopleTab"
        private const val FIRST_TOGGLE_KEY = "exploreFirstToggle"
        private const val SECOND_TOGGLE_KEY = "exploreSecondToggle"
        private const val MAP_TYPES_KEY = "exploreMapTypes"
    }
}
