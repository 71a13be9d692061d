/*
 * Declares an internal singleton object with no members or state.
 */
package zendesk.ui.compose.android.common

internal object RetryErrorConstants
