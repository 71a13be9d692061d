package cc.join.join_cycling.classes.sections.common.invitePeople.core.base

import cc.join.features.base.NavigationInterface

/**
 * View contract driven by InvitePeoplePresenter. popBackStack, used by close, comes from
 * NavigationInterface.
 */
interface InvitePeopleInterface: NavigationInterface {
    fun showMessage(message: String?)

    fun setRefreshEnabled(enabled: Boolean)

    fun showProgress()

    fun hideProgress()

    fun showContent()

    fun scrollToTop()

    fun setListVisible(bool: Boolean)

    fun setCarouselVisible(bool: Boolean)

    fun notifyListChanged()

    fun showNoResults()

    fun removeUserView(userId: Int)

    fun showInviteList()

    fun showSearchPlaceholder()

    fun setEmptyViewVisible(bool: Boolean)

    fun showSearchError()

    fun setSearchProgressVisible(visible: Boolean)

    fun onSearchTextChanged(text: String)

    fun setClearButtonVisible(bool: Boolean)

    fun showUserCount(userCount: Int)

    /**
     * The presenter asks this before showing the no-results placeholder.
     */
    fun isSearchActive(): Boolean

    fun isListEmpty(): Boolean

    fun hideCarousel()

    fun setInviteButtonEnabled(enable: Boolean)

    fun hideKeyboard()
}
