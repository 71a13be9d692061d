/*
 * Represents a message's delivery state as a serializable sealed hierarchy of pending, sent or
 * failed, where a failed state carries a failure reason, and builds a failed state from an error.
 */
package zendesk.conversationkit.android.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import zendesk.conversationkit.android.internal.isContentTooLarge

@Serializable
sealed class MessageStatus(@SerialName("statusType") private val type: StatusType) {
    @Serializable
    @SerialName("pending")
    data class Pending(val id: String = "PENDING") : MessageStatus(StatusType.PENDING)

    @Serializable
    @SerialName("sent")
    data class Sent(val id: String = "SENT") : MessageStatus(StatusType.SENT)

    @Serializable
    @SerialName("failed")
    data class Failed(val failure: Failure) : MessageStatus(StatusType.FAILED)

    @Serializable
    enum class Failure {
        GENERAL,
        CONTENT_TOO_LARGE
    }

    @Serializable
    enum class StatusType(val value: String) {
        PENDING("pending"),
        SENT("sent"),
        FAILED("failed")
    }

    companion object {
        /**
         * An error that isContentTooLarge reports as too large yields CONTENT_TOO_LARGE; every
         * other throwable yields GENERAL, so this never returns Pending or Sent.
         */
        fun fromThrowable(throwable: Throwable): Failed =
            if (throwable.isContentTooLarge()) {
                Failed(Failure.CONTENT_TOO_LARGE)
            } else {
                Failed(Failure.GENERAL)
            }
    }
}
