package zendesk.ui.compose.android.conversation.quickreply

import androidx.compose.runtime.Immutable

/**
 * Quick reply option presented to the user.
 *
 * @property id Unique identifier for the option.
 * @property text Text to display to the user.
 * @property isSelected Whether this option is currently selected.
 * @property isFocused Whether this option is currently focused.
 */
@Immutable
public data class QuickReplyOption(
    val id: String,
    val text: String,
    val isSelected: Boolean = false,
    val isFocused: Boolean = false,
)
