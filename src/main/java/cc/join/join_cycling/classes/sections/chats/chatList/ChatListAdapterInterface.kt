/*
 * Data source and tap sink for ChatListAdapter: the chat count, chats by position, a title and
 * image URL per chat, and a click callback.
 */
package cc.join.join_cycling.classes.sections.chats.chatList

import cc.join.join_cycling.classes.models.chats.Chat

interface ChatListAdapterInterface {
    fun getCount(): Int
    fun getChat(position: Int): Chat?
    fun getChatTitle(chat: Chat): String?
    fun getChatImageUrl(chat: Chat): String?
    fun onChatClick(position: Int, chat: Chat)
}
