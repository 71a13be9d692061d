/*
 * Declares an empty private object that has no members and is visible only in this file.
 */
package zendesk.ui.compose.android.conversations

private object ConversationListCellConstants
