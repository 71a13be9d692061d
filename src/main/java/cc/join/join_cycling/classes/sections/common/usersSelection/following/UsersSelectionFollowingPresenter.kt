/*
 * Loads the current user's followings into the shared user-selection list and supplies that list's
 * texts and confirm step. The base presenter drives paging and keeps the selection. This class
 * returns one page per fetchUsers call, using the page value the base holds, and on confirm copies
 * the selected ids out to the optional container. All five texts are read once from the
 * application context when the presenter is built, so that context must already exist at that
 * point.
 */
package cc.join.join_cycling.classes.sections.common.usersSelection.following

import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionContainerInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionListInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionPresenter

class UsersSelectionFollowingPresenter(usersListInterface: UsersSelectionListInterface,
                                       usersContainerInterface: UsersSelectionContainerInterface?,
                                       isShowAsModal: Boolean = false) :
        UsersSelectionPresenter(usersListInterface, usersContainerInterface, isShowAsModal) {

    /**
     * The getters below return these cached strings, so a text never changes after the presenter
     * is built.
     */
    private val titleText: String = JOINApplication.appContext.getString(R.string.h1)
    private val emptyText: String = JOINApplication.appContext.getString(R.string.X0)
    private val actionText: String = JOINApplication.appContext.getString(R.string.S0)
    private val cancelText: String = JOINApplication.appContext.getString(R.string.j1)
    private val confirmText: String = JOINApplication.appContext.getString(R.string.i1)

    override val title: String
        get() = titleText

    override val infoTitle: String
        get() = emptyText

    override val defaultText: String
        get() = actionText

    /**
     * Unlike the other texts this one overrides nothing, so only code that knows this subclass can
     * read it.
     */
    val cancelButtonText: String
        get() = cancelText

    override val selectedText: String
        get() = confirmText

    /**
     * When shown as a modal, back closes the whole screen. Otherwise the base
     * presenter decides what back does.
     */
    override fun onBackPressed() {
        if (isShowAsModal) {
            listener.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    override fun fetchUsers(listener: OnResponseReceivedListener) {
        // A new provider is made for every page request, so no provider object is shared between
        // pages.
        val provider = DefaultUserDataProvider()
        // Each call loads the current user's followings for the page held in page.
        provider.getFollowing(DefaultSessionManager.currentUserId, page, listener)
    }

    /**
     * When no container listener is attached, confirming delivers nothing.
     */
    override fun onConfirm() {
        // The container gets a new array holding the ids selected at this moment.
        containerListener?.setSelectedIds(selectedIds.toTypedArray())
    }
}
