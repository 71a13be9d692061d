package zendesk.ui.compose.android.conversation

/**
 * Internal constants for MessageReceipt
 */
internal object MessageReceiptConstants
