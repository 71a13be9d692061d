/*
 * Marks the container contract for invite-from-following screens and adds no members to it.
 */
package cc.join.join_cycling.classes.sections.common.invitePeople.following.base

import cc.join.join_cycling.classes.sections.common.usersList.UsersSelectionContainerInterface

interface InvitePeopleFollowingSelectionInterface: UsersSelectionContainerInterface {

}
