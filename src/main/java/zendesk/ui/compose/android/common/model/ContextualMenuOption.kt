package zendesk.ui.compose.android.common.model

/**
 * Indicates an option item that can be present on the contextual menu.
 * @param optionId option unique id.
 * @param optionTitle the text to be shown.
 */
internal data class ContextualMenuOption(
    val optionId: Int,
    val optionTitle: String
)
