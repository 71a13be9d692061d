/*
 * Supplies UsersSelectionAdapter with the row count, the user at each position (null for a loading
 * row) and each checkbox state, and receives row clicks.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.views.viewHolders.UserSelectionViewHolder

interface UsersSelectionAdapterInterface {
    fun getUserAt(position: Int): User?
    fun getUserCount(): Int
    fun getCheckboxStatus(position: Int): UserSelectionViewHolder.CheckboxStatus
    fun onItemSelected(position: Int, user: User?)
}
