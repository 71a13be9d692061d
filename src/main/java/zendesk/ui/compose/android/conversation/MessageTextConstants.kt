package zendesk.ui.compose.android.conversation

/**
 * Internal constants for MessageText
 */
internal object MessageTextConstants
