package zendesk.ui.compose.android.conversation

/**
 * Internal constants for NavigationToolbar.
 */
internal object NavigationToolbarConstants
