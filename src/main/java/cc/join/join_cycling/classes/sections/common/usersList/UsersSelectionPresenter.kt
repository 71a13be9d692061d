/*
 * Holds the shared state and paging logic for a selectable user list; subclasses fetch a page,
 * handle confirm and supply the texts. loadUsers decides whether another page is needed, marks
 * loading, adds a null footer row for later pages and calls fetchUsers. The callback clears data
 * on reset and drops the footer, then either appends users or reports an error. The adapter reads
 * rows and checkbox states back through the UsersSelectionAdapterInterface methods, and
 * onItemSelected toggles ids and mirrors them to the container listener. saveState and
 * restoreState carry the total, users and selected ids as JSON across recreation.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.views.viewHolders.UserSelectionViewHolder

abstract class UsersSelectionPresenter(
        protected val listener:UsersSelectionListInterface,
        val containerListener:UsersSelectionContainerInterface? = null,
        var isShowAsModal:Boolean = false
) : RestorableInterface, UsersSelectionAdapterInterface {

    companion object

    /** Properties **/

    //Internals
    @set:JvmName("assignLoading") private var loading = false
    /**
     * Stays null until a page arrives. It then holds the server total plus positionOffset, and 0
     * after a failed fetch.
     */
    protected var totalUsers: Int? = null
    /**
     * Null entries in this list are loading-footer placeholders, not users.
     */
    protected var users: MutableList<User?> = mutableListOf()
        private set
    protected var selectedIds: MutableList<Int> = mutableListOf()
        private set

    //Paging
    protected var page = 1
        private set

    //Adapter
    open val adapter: RecyclerView.Adapter<*> = UsersSelectionAdapter(this)

    //Visibility
    open val isBackVisible = true
    open val isActionVisible = false
    //Texts
    open val defaultText = ""
    open val selectedText = ""
    private val emptyTitle = ""
    open val infoTitle: String = ""
    open val infoMessage: String = ""
    open val title: String = ""
    open val errorButtonText:String? = null
    val selectedCount:Int
        get() = selectedIds.size
    /**
     * Also added to totalUsers. With an offset of 1 and a server total of 40, paging stops once
     * the adapter reports 41 items.
     */
    open val positionOffset:Int = 0
    open val isBackAllowed:Boolean = true

    /* To be implemented by subclasses */
    abstract fun onConfirm()
    open fun onLoadMore() {
        listener.setLoading(true)
        loadUsers(true)
    }

    abstract fun fetchUsers(listener: OnResponseReceivedListener)
    protected open fun isDisabled(user:User):Boolean{
        return false
    }

    /** Users loading **/
    private fun addUsers(newTotalUsers: Int, newUsers: Array<User>, page:Int) {
        // The page argument is the page just fetched, so the next request uses page + 1. Page 1
        // redraws the whole list and decides the empty state; later pages only announce the range
        // inserted after the old adapter count.
        val positionStart = adapter.itemCount
        loading = false
        this.page = page + 1
        this.totalUsers = newTotalUsers + positionOffset

        users.addAll(newUsers)

        if(page == 1){
            // Empty means the server total was 0. For example, total 0 with offset 1 gives
            // totalUsers 1, which equals the offset; containerListener.setAllSelected receives the
            // same flag.
            val emptyUsers = this.totalUsers != null && this.totalUsers?.compareTo(positionOffset) == 0
            listener.showErrorState(emptyUsers,infoTitle,infoMessage,errorButtonText!=null,errorButtonText)
            containerListener?.setAllSelected(emptyUsers)
            adapter.notifyDataSetChanged()
        } else {
            adapter.notifyItemRangeInserted(positionStart, newUsers.size)
        }
    }

    private fun resetPaging(){
        totalUsers = null
        page = 1
    }

    /**
     * Appends a null row while a later page loads. Removing it assumes the row is still last,
     * which holds because new users are appended only after the response callback removes it.
     */
    private fun updateLoadingFooter(loading: Boolean) {
        val lastPosition = users.size
        if (loading) {
            users.add(null)
            adapter.notifyItemInserted(lastPosition)
        } else if (lastPosition > 0) {
            users.removeAt(lastPosition - 1)
            adapter.notifyItemRemoved(lastPosition - 1)
        }
    }

    /** UI: Reaction to buttons **/
    open fun onBackPressed() {
        listener.popBackStack()
    }

    open fun onActionClicked() {

    }

    /** Adapter **/
    override fun getUserCount(): Int {
        return users.size
    }

    /**
     * Footer taps pass a null user and are ignored. A second tap on the same id unselects it, and
     * the row is redrawn at position plus positionOffset.
     */
    override fun onItemSelected(position: Int, user: User?) {
        if (user != null) {
            if(selectedIds.contains(user.id)){
                selectedIds.remove(user.id)
                containerListener?.removeUser(user)
            }
            else {
                selectedIds.add(user.id)
                containerListener?.addUser(user)
            }
            adapter.notifyItemChanged(position + positionOffset)
            listener.onSelectionCountChanged(selectedIds.size)
        }
    }

    /**
     * Selected rows are ACTIVE; rows where isDisabled returns true are DISABLED; other users are
     * INACTIVE.
     */
    override fun getCheckboxStatus(position: Int): UserSelectionViewHolder.CheckboxStatus {
        val user = getUserAt(position)
        return if (user != null) {
            if (isSelectedAt(position))
                UserSelectionViewHolder.CheckboxStatus.ACTIVE
            else if(isDisabled(user))
                UserSelectionViewHolder.CheckboxStatus.DISABLED
            else
                UserSelectionViewHolder.CheckboxStatus.INACTIVE
        }
        else
            UserSelectionViewHolder.CheckboxStatus.DISABLED
    }

    /**
     * Positions past the end give null, which getCheckboxStatus shows as DISABLED, just like the
     * footer row.
     */
    override fun getUserAt(position: Int): User? {
        return if (position < users.size) users[position] else null
    }

    private fun isSelectedAt(position:Int) : Boolean {
        val user = getUserAt(position)
        return user != null && selectedIds.contains(user.id)
    }

    /** User defined methods **/

    fun hasTotalUsers(): Boolean {
        return totalUsers != null
    }

    fun isUsersEmpty(): Boolean {
        return users.isEmpty()
    }

    open fun loadUsers(reset:Boolean) {
        // With no total yet and offset 0, a load happens only while the adapter holds fewer than 1
        // item; with totalUsers 45, loading stops at 45 items. A reset always passes this check,
        // but no call gets through while another load is in flight.
        val nextPageRequired = (adapter.itemCount < (totalUsers ?: (positionOffset+1))) || reset
        if(!nextPageRequired || loading) {
            listener.hideLoading()
            return
        }

        if(reset) {
           resetPaging()
        }

        loading = true

        // The first page gets no footer, because the list is empty or about to be replaced.
        if (page > 1) {
            updateLoadingFooter(true)
        }

        fetchUsers(object:OnResponseReceivedListener{
            override fun onResponseReceived(data: Any?, error: RestError?) {
                // A reset clears rows and selection only when the response arrives, so the old
                // list stays visible during the refresh.
                if(reset){
                    users.clear()
                    adapter.notifyDataSetChanged()

                    selectedIds.clear()
                    adapter.notifyDataSetChanged()
                    listener.onSelectionCountChanged(selectedIds.size)
                }
                listener.hideLoading()
                // A reset set page back to 1, so no footer was added and none is removed here.
                if (page > 1) {
                    updateLoadingFooter(false)
                }

                @Suppress("UNCHECKED_CAST")
                val response = data as? Pair<Int, Array<User>>
                if( response != null ){
                    addUsers(response.first, response.second, page)
                } else {
                    //Show error
                    listener.showErrorState(
                        true,
                        JOINApplication.appContext.getString(R.string.z),
                        JOINApplication.appContext.getString(R.string.a1),
                        true,
                        JOINApplication.appContext.getString(R.string.P0)
                    )
                    setLoading(false)
                    // A zero total makes hasTotalUsers true, so onStart does not fetch again and
                    // plain loadUsers(false) calls stop; the error button reloads with a reset.
                    totalUsers = 0
                }
            }
        })
    }

    //Accessors
    protected fun setLoading(loading: Boolean){
        this.loading = loading
    }

    /** Restorable **/
    override fun restoreState(savedInstanceState: Bundle) {
        // Each JSON entry is parsed on its own; if parsing throws or gives null, the current list
        // is kept.
        this.isShowAsModal = savedInstanceState.getBoolean("showAsModal", false)
        this.totalUsers = if (savedInstanceState.containsKey("totalUsers")) savedInstanceState.getInt("totalUsers") else null

        val gson = GsonHelper.buildDeserializerGson()
        var selectedIds: Array<Int>? = null
        try {
            selectedIds = gson.fromJson(savedInstanceState.getString("selectedKey", ""), Array<Int>::class.java)
        } catch (ex: Exception) { /*Do nothing*/ }

        if (selectedIds != null) {
            this.selectedIds = selectedIds.toMutableList()
        }

        var users: Array<User>? = null
        try {
            users = gson.fromJson(savedInstanceState.getString("usersKey", ""), Array<User>::class.java)
        } catch (ex: Exception) { /*Do nothing*/ }

        if (users != null) {
            this.users = users.toMutableList<User?>()
            this.adapter.notifyDataSetChanged()
        }

    }

    /**
     * totalUsers is written only when known, so a missing key restores as null rather than 0.
     * Users and selected ids are stored as JSON strings, and a key is left out if its
     * serialization throws.
     */
    override fun saveState(bundle: Bundle) {
        bundle?.putBoolean("showAsModal", this.isShowAsModal)
        if(this.totalUsers != null){
            bundle?.putInt("totalUsers", this.totalUsers as Int)
        }

        val gson = GsonHelper.buildSerializerGson()

        var usersJson:String? = null
        try {
            usersJson = gson.toJson(users)
        } catch (ex: Exception) { /*Do nothing*/ }

        if(usersJson != null) {
            bundle?.putString("usersKey",usersJson)
        }

        var selectedIdsJson:String? = null
        try {
            selectedIdsJson = gson.toJson(selectedIds)
        } catch (ex: Exception) { /*Do nothing*/ }

        if(selectedIdsJson != null) {
            bundle?.putString("selectedKey",selectedIdsJson)
        }
    }
}
