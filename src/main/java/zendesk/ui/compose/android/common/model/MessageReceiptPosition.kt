/*
 * Five receipt cases combining message direction with sending, sent or failed state.
 */
package zendesk.ui.compose.android.common.model

internal enum class MessageReceiptPosition {

    INBOUND,
    INBOUND_FAILED,
    OUTBOUND_SENDING,
    OUTBOUND_SENT,
    OUTBOUND_FAILED
}
