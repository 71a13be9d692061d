/*
 * Per-position data source and callback sink for UsersListAdapter; getItemViewType must answer
 * with the adapter's numbers: 0 header, 1 user, 2 loading.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.views.viewHolders.FollowPeopleViewHolder

interface UsersListAdapterInterface {
    fun getHeaderTitle(position: Int): String?
    fun usersCount(): Int
    fun getCellInfo(position: Int): FollowPeopleViewHolder.CellInfo?
    fun getItemViewType(position: Int): Int
    fun getUser(position: Int): User?
    fun updateUser(position: Int, user: User)
    fun onUserClick(position: Int)
}
