/*
 * Declares an internal object with no members and no values.
 */
package zendesk.messaging.android.internal.conversationscreen.compose.messagelog

internal object MessageLogConstants
