/*
 * Gives each kind of chat message an integer code and turns a received code back into its entry.
 */
package cc.join.join_cycling.classes.enums

enum class MessageChatType(val code: Int) {
    TYPING(-1),
    STANDARD(0),
    USER_LIKED(1),
    USER_JOINED(2),
    USER_LEFT(3),
    EDITED(4),
    REMINDER_ONE_DAY(5),
    REMINDER_ONE_HOUR(6),
    MEETING_POINT(7),
    CREATED(8),
    OWNER(9),
    CHAT_NAME_UPDATED(10),
    CHAT_PHOTO_UPDATED(11);

    companion object {
        val valueMap = entries.associateBy(MessageChatType::code)
        /**
         * Looks the code up in the map built once from all entries; an unknown code such as 12
         * gives null rather than throwing.
         */
        fun fromCode(code: Int): MessageChatType? = valueMap[code]
    }

}
