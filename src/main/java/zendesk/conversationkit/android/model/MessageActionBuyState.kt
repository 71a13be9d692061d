package zendesk.conversationkit.android.model

import kotlinx.serialization.Serializable

/**
 * Represents [MessageAction] buy state
 */
@Serializable
public enum class MessageActionBuyState {

    /**
     * Action is in offered state
     */
    OFFERED,

    /**
     * Action is in paid state
     */
    PAID
}
