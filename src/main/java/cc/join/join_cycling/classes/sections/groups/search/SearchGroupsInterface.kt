package cc.join.join_cycling.classes.sections.groups.search

/**
 * View side of the groups search: result list, loading bar and no-results message.
 */
interface SearchGroupsInterface {
    /**
     * The user's coordinates (latitude, longitude) the results are sorted around, or null.
     */
    fun getUserCoordinates(): Pair<Double?, Double?>?
    fun setSearchResultsVisible(isVisible: Boolean)
    fun setSearchLoading(isLoading: Boolean)
    fun updateNoResults(isVisible: Boolean)
}
