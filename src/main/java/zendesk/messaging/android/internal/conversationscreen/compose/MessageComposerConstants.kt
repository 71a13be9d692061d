/*
 * Declares an empty internal singleton object with no members.
 */
package zendesk.messaging.android.internal.conversationscreen.compose

internal object MessageComposerConstants {

}
