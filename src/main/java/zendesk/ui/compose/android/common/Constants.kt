/*
 * Declares an empty object with no members, visible only within this file.
 */
package zendesk.ui.compose.android.common

private object Constants
