/*
 * Supplies one user's followers to the shared users list, which asks requestPage for each page and
 * filterUsers for the rows to highlight. The public requestPage forwards to a protected overload
 * with a non-null id, and FollowingPresenter overrides that overload to load a different list.
 * userId and filter are written to and read from the bundle together with the list's own state,
 * and the highlight flag is derived again from the filter after a restore.
 */
package cc.join.join_cycling.classes.sections.profileUser

import android.os.Bundle

import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.DefaultUserDataProvider
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.usersList.UsersListInterface
import cc.join.join_cycling.classes.sections.common.usersList.UsersListPresenter

/**
 * The users following one user (/v2/users/{id}/followers), 50 a page. With a filter,
 * the users whose name contains it are listed first. With a null userId nothing is loaded.
 * FollowingPresenter is the same list over /following.
 */
open class FollowersPresenter(
    mInterface: UsersListInterface,
    private var userId: Int? = null,
    private var filter: String? = null
) : UsersListPresenter(mInterface) {

    override val title: String = JOINApplication.appContext.getString(R.string.profile_followers_title)

    init {
        // Highlighting is on only for a non-empty filter.
        setHighlighted(!filter.isNullOrEmpty())
    }

    override fun requestPage(page: Int, listener: OnResponseReceivedListener) {
        userId?.let { requestPage(it, page, listener) }
    }

    protected open fun requestPage(userId: Int, page: Int, listener: OnResponseReceivedListener) {
        DefaultUserDataProvider().getFollowers(userId, page, listener)
    }

    override fun filterUsers(users: Array<User>): Array<User> {
        val text = filter
        // Without a filter no user is highlighted, rather than all of them.
        if (text.isNullOrEmpty()) return arrayOf()
        // Case-insensitive substring match on the display name, e.g. the filter "ann" matches
        // "Joanna".
        return users.filter { it.getDisplayName().contains(text, ignoreCase = true) }.toTypedArray()
    }

    override fun restoreState(savedInstanceState: Bundle) {
        super.restoreState(savedInstanceState)
        // Read with a cast rather than getInt, so a missing key leaves userId null instead of 0.
        userId = savedInstanceState["userIdKey"] as? Int
        filter = savedInstanceState.getString("filterKey")
        // Derived again from the restored filter so the highlight matches it.
        setHighlighted(!filter.isNullOrEmpty())
    }

    override fun saveState(outState: Bundle) {
        userId?.let { outState?.putInt("userIdKey", it) }
        outState?.putString("filterKey", filter)
        super.saveState(outState)
    }
}
