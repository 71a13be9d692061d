package cc.join.join_cycling.classes.sections.groups.search

/**
 * Tells the host that the user picked a group from the search results, so its groups-search
 * toggle (the second one) goes off.
 */
interface SearchGroupsSelectionInterface {
    fun resetSecondToggle()
}
