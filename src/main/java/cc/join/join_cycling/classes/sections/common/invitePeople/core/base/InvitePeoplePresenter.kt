package cc.join.join_cycling.classes.sections.common.invitePeople.core.base

import android.os.Bundle
import android.text.Editable
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.sections.common.invitePeople.core.usersCarousel.InviteUsersCarouselAdapter
import cc.join.join_cycling.classes.sections.common.invitePeople.core.usersCarousel.InviteUsersCarouselInterface
import cc.join.join_cycling.classes.sections.common.invitePeople.following.base.InvitePeopleFollowingSelectionInterface
import cc.join.join_cycling.classes.sections.explore.cyclists.SearchPeopleSelectionInterface

/**
 * Base presenter for inviting people. It keeps the picked users, newest first, as the data behind
 * the carousel adapter. Subclasses supply sendInvites and may override the open flags.
 */
abstract class InvitePeoplePresenter(protected val view: InvitePeopleInterface,protected var userId: Int? = null):
    RestorableInterface,
    InviteUsersCarouselInterface,
    InvitePeopleFollowingSelectionInterface,
    SearchPeopleSelectionInterface {
    override fun setAllSelected(allSelected: Boolean) {
        // Do nothing
    }
    override fun getCount(): Int = users.size

    /**
     * A position past the end returns null instead of throwing. A negative position still throws.
     */
    override fun getItem(position: Int): User? = if (position >= users.size) null else users[position]

    override fun isSelected(user: User?): Boolean {
        return users.all { it.id != user?.id }
    }
    /**
     * Index 0 always holds the most recently added user, because every addition inserts at 0.
     */
    private val users: MutableList<User> = mutableListOf()

    /**
     * Ids in carousel order, newest first. An entry is null where a user has no id.
     */
    val userIds: List<Int?>
        get() {
            return users.map { it.id }
        }

    open val isSelectionActive: Boolean = false

    open val isCarouselEnabled: Boolean = true

    open val isMultiSelectEnabled: Boolean = true

    open fun onTopButtonClicked() {}

    override fun setSelectedIds(userIds: Array<Int>) {}

    override fun toggleSelection(user: User) {
        view.focusSearchField()
        // Inserting at 0 and then calling notifyItemInserted(0) keeps the adapter in step with the
        // list. There is no duplicate check, so the same user added twice appears twice.
        users.add(0, user)
        carouselAdapter.notifyItemInserted(0)
        view.setCarouselVisible(true)
        view.scrollToTop()
        clearSearch()
        view.addSelectedUserId(user.id)
        view.notifyListChanged()
        view.setRefreshEnabled(false)
        view.setDoneButtonVisible(true)
        view.setDoneButtonEnabled(true)
        view.hideKeyboard()
        if (!view.isFollowingListEmpty()) {
            view.scrollFollowingToTop()
        }
    }

    // A user picked from the following list joins the carousel as one picked by search does, with the send button.
    override fun addUser(user: User) = toggleSelection(user)

    override fun removeUser(user: User) {
        view.focusSearchField()
        onInviteUser(user)
    }

    override fun onInviteUser(user: User?) {
        view.focusSearchField()

        // Users are matched by id. A user not in the list changes nothing, and only the first
        // matching entry is removed.
        val currentUser = users.firstOrNull { it.id == user?.id }
        currentUser?.let {
            // The position is taken before removal, so notifyItemRemoved receives the old index.
            val pos = users.indexOfFirst { it.id == user?.id }
            users.removeAt(pos)
            carouselAdapter.notifyItemRemoved(pos)

            view.removeUserView(it.id)

            // The carousel hides as soon as the last user is removed.
            view.setCarouselVisible(users.isNotEmpty())

            view.notifyListChanged()
            if (users.isEmpty()) {
                view.setDoneButtonEnabled(false)
            }

            // The following list scrolls to its top only when it has rows and no user
            // remains.
            if (!view.isFollowingListEmpty() && users.isEmpty()) {
                view.scrollFollowingToTop()
            }
        }
    }

    override fun onFollowRequested(requestCode: Int, user: User?, adapter: RecyclerView.Adapter<*>) {
        // Do nothing
    }

    override fun onUserClicked(requestCode: Int, user: User?) {
        // do nothing
    }

    override fun onSelectionConfirmed() {}

    /**
     * Adapter of the carousel listing the added users
     */
    val carouselAdapter: InviteUsersCarouselAdapter = InviteUsersCarouselAdapter(this)

    fun close() {
        view.hideKeyboard()
        view.popBackStack()
    }

    /**
     * Clears the search query and hides the search results
     */
    fun clearSearch() {
        view.clearSearch()
    }

    /**
     * Drops the view's references to its views
     */
    fun releaseViews() {
        view.releaseViews()
    }

    /**
     * Loads the following list again from its first page
     */
    fun reloadFollowing() {
        view.loadFollowing(true)
    }

    /**
     * Switches the status bar to its light appearance
     */
    fun applyLightStatusBar() {
        view.applyLightStatusBar()
    }

    /**
     * Sets up the views and lists, then loads the following list
     */
    fun setUpViewsAndLoadFollowing() {
        view.setUpViews()
        view.loadFollowing(false)
    }

    abstract fun sendInvites()

    /**
     * Show the invite members hidding all views except following users list view
     */
    fun showInvitePeople() {
        view.showKeyboard()
        view.setRefreshEnabled(true)

        view.setDoneButtonVisible(false)
        view.setCarouselVisible(false)
    }

    /**
     * Reset start state
     */
    fun startSearch() {
        view.focusSearchField()
        clearSearch()
        view.hideKeyboard()
        view.setRefreshEnabled(false)
        view.setDoneButtonVisible(true)
        // The carousel stays visible only while at least one user is picked.
        view.setCarouselVisible(users.isNotEmpty())
    }

    /**
     * Only userId is written. Picked users are not saved in the bundle.
     */
    override fun saveState(outState: Bundle) {
        userId?.let {
            outState?.putInt("idKey", it)
        }
    }

    /**
     * Reads back the userId that saveState wrote; without the key userId stays as it is.
     */
    override fun restoreState(savedState: Bundle) {
        if (savedState.containsKey("idKey")) userId = savedState.getInt("idKey")
    }

    fun onSearchTextChanged(s: Editable) {
        // Empty text hides the clear button and shows the placeholder. Any other text hides the
        // carousel. In both cases the view receives the new text afterwards.
        when (s.isEmpty()) {
            true -> {
                view.setClearButtonVisible(false)

                view.hideNoResults()
                view.hideSearchResults()
            }
            else -> {
                view.setClearButtonVisible(true)

                view.setCarouselVisible(false)
            }
        }

        view.onSearchTextChanged(s.toString())
    }

    companion object
}
