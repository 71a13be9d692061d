package zendesk.conversationkit.android.model

import kotlinx.serialization.Serializable

/**
 * Without SerialName, the constant names are the serialized values, so renaming one breaks
 * decoding.
 */
@Serializable
public enum class MessageItemSize {

    /**
     * [MessageItem] is rendered in a compact way
     */
    COMPACT,

    /**
     * [MessageItem] is rendered as large item
     */
    LARGE
}
