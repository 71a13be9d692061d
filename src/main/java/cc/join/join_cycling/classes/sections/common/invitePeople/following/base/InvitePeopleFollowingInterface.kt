/*
 * Marks the list view contract used by invite-from-following presenters and adds nothing to it.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.following.base

import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionListInterface

interface InvitePeopleFollowingInterface: UsersSelectionListInterface {

}
