/*
 * Loads the users that one user follows. It reuses FollowersPresenter's paging, filtering and
 * state handling and replaces only the title and the call that loads a page.
 */
package cc.join.join_cycling.classes.sections.profileUser

import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.sections.common.usersList.UsersListInterface

/**
 * The users one user follows (/v2/users/{id}/following), 50 a page; otherwise as FollowersPresenter.
 */
class FollowingPresenter(
    mInterface: UsersListInterface,
    userId: Int? = null,
    filter: String? = null
) : FollowersPresenter(mInterface, userId, filter) {

    override val title: String = JOINApplication.appContext.getString(R.string.profile_following_title)

    /**
     * Reached through FollowersPresenter.requestPage, and only when a userId is set.
     */
    override fun requestPage(userId: Int, page: Int, listener: OnResponseReceivedListener) {
        DefaultUserDataProvider().getFollowing(userId, page, listener)
    }
}
