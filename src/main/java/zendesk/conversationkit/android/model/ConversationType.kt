/*
 * Conversation kinds, serialized as personal and sdkGroup rather than the constant names.
 */
package zendesk.conversationkit.android.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class ConversationType {
    @SerialName("personal")
    PERSONAL,
    @SerialName("sdkGroup")
    GROUP,
}
