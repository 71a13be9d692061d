/*
 * Declares the adapter callback that adds a share-invite action to the user selection callbacks.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.following.base

import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionAdapterInterface

interface InvitePeopleAdapterInterface: UsersSelectionAdapterInterface {
    fun shareInvite()
}
