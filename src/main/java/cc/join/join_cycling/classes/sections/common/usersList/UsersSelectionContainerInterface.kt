/*
 * Changes which users are selected: one at a time, all at once or by a set of ids.
 */
package cc.join.join_cycling.classes.sections.common.usersList

import cc.join.join_cycling.classes.models.user.User

interface UsersSelectionContainerInterface {
    fun setAllSelected(selected: Boolean)
    fun addUser(user: User)
    fun removeUser(user: User)
    fun setSelectedIds(ids: Array<Int>)
}
