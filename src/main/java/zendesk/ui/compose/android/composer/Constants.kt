package zendesk.ui.compose.android.composer

/**
 * Internal constants for the message composer.
 */
internal object Constants
