/*
 * Declares what an invite-people screen exposes to its presenter: search field and keyboard,
 * carousel and done-button visibility, refresh and progress, loading and scrolling of the
 * following list, and bookkeeping of picked users. It extends NavigationInterface, whose
 * popBackStack the presenter's close calls.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.core.base

import cc.join.features.base.NavigationInterface

interface InvitePeopleInterface: NavigationInterface {
    fun showMessage(message: String?)

    fun setRefreshEnabled(enabled: Boolean)

    fun clearSearch()

    fun applyLightStatusBar()

    fun releaseViews()

    fun scrollToTop()

    fun setDoneButtonVisible(bool: Boolean)

    fun setCarouselVisible(bool: Boolean)

    fun notifyListChanged()

    fun scrollFollowingToTop()

    fun removeUserView(userId: Int)

    fun showKeyboard()

    fun hideNoResults()

    fun setDoneButtonEnabled(enabled: Boolean)

    fun hideSearchResults()

    /**
     * The presenter passes true to reload from the first page and false for the first load.
     */
    fun loadFollowing(reset: Boolean)

    fun onSearchTextChanged(text: String)

    fun setClearButtonVisible(bool: Boolean)

    fun addSelectedUserId(userId: Int)

    /**
     * The presenter asks this before scrolling the following list to its top.
     */
    fun isFollowingListEmpty(): Boolean

    fun hideKeyboard(): Boolean

    fun setUpViews()

    fun setProgressVisible(visible: Boolean)

    fun focusSearchField()
}
