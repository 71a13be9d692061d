/*
 * Message recording which user is typing, by numeric user id, with no parsing of its own.
 */
package cc.join.join_cycling.classes.models.chats.ChatMessage

import cc.join.join_cycling.classes.enums.MessageChatType
import java.util.Date

class UserTypingMessageChat(id: String? = null, type: MessageChatType?,
                            date: Date?,
                            var userId: Int? = null): MessageChat(id, type, date)
