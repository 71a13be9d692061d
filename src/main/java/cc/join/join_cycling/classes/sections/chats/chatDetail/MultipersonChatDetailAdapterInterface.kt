/*
 * Contract through which the member-list adapter reads the member count and each member by
 * position, and reports row taps and follow taps.
 */
package cc.join.join_cycling.classes.sections.chats.chatDetail

import cc.join.join_cycling.classes.models.user.User
import cc.join.join_cycling.classes.models.user.UserWithMultipersonChatInfo

interface MultipersonChatDetailAdapterInterface {
    fun getCount(): Int
    fun getUser(position: Int): UserWithMultipersonChatInfo?
    fun onItemClick(position: Int)
    fun onFollowClick(position: Int, user: User)
}
