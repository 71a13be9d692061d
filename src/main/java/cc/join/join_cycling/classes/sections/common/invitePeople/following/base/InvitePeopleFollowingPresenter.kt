/*
 * Drives an invite list of followed users. It creates the two-header adapter on construction,
 * exposes it to the base selection presenter and reports a position offset of two to match those
 * headers. Subclasses supply the header text, the user fetch and the share action.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.following.base

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.OnResponseReceivedListener
import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionPresenter

abstract class InvitePeopleFollowingPresenter(usersSelectionListInterface: InvitePeopleFollowingInterface, containerInterface: InvitePeopleFollowingSelectionInterface,
                                     private var selectedId: Int? = null):
    UsersSelectionPresenter(usersSelectionListInterface, containerInterface), InvitePeopleAdapterInterface {

    private var followingAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>
    private val headerCount = 2

    companion object {
    }

    init {
        // getHeaderText runs here, during base construction and before subclass fields are set, so
        // overrides must not read their own fields.
        followingAdapter = InvitePeopleFollowingAdapter(this, getHeaderText())
    }

    override val adapter: RecyclerView.Adapter<*>
        get() = followingAdapter

    abstract fun getHeaderText(): String

    override fun fetchUsers(onResponseReceivedListener: OnResponseReceivedListener) {

    }

    /**
     * Keeps ids unique and, unlike removeSelectedId, does not refresh the list.
     */
    fun addSelectedId(id: Int) {
        if (!selectedIds.contains(id)) {
            selectedIds.add(id)
        }
    }

    /**
     * After removing the id, all rows are refreshed so their selection state is redrawn.
     */
    fun removeSelectedId(id: Int) {
        val removeId = selectedIds.firstOrNull { (it == id) }
        removeId?.let {
            val index = selectedIds.indexOf(it)
            selectedIds.removeAt(index)
            adapter.notifyDataSetChanged()
        }
    }

    fun loadFollowing(reset: Boolean) {
        this.loadUsers(reset)
    }

    /**
     * Must equal the adapter's two header rows so that list positions map to user indexes.
     */
    override val positionOffset: Int
        get() = this.headerCount

    override fun shareInvite() {

    }

    override fun onLoadMore() {
        // A total equal to the offset (2) stops paging and opens the share flow instead. A null
        // total, or a total such as 40, keeps loading.
        if (this.totalUsers == null || this.totalUsers != positionOffset) {
            super.onLoadMore()
        }
        else {
            this.shareInvite()
        }
    }

    override fun restoreState(savedInstanceState: Bundle) {
        try {
            // A missing key, or any exception while reading, leaves selectedId null.
            this.selectedId = if (savedInstanceState.containsKey("idKey")) savedInstanceState.getInt("idKey") else null
        }
        catch (exception: Exception) {
            this.selectedId = null
        }
    }

    override fun saveState(bundle: Bundle) {
        if (this.selectedId != null) {
            bundle?.putInt("idKey", this.selectedId!!)
        }
    }
}
