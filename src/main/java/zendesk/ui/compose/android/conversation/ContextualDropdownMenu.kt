/*
 * Shows a dropdown of contextual menu options, open only while the option list is non-empty.
 * Tapping an item reports that option and then requests dismissal, so closing depends on the
 * caller passing an empty list.
 */
package zendesk.ui.compose.android.conversation

import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import zendesk.ui.compose.android.common.model.ContextualMenuOption
import zendesk.ui.compose.android.common.model.ContextualMenuOptionsList

@Composable
internal fun ContextualDropdownMenu(
    contextualMenuOptionsList: ContextualMenuOptionsList,
    modifier: Modifier = Modifier,
    onDismissRequest: () -> Unit = {},
    onOptionSelected: (contextualMenuOption: ContextualMenuOption) -> Unit = {},
) {
    // Visibility comes from the list itself rather than separate state, so an empty list hides the
    // menu.
    DropdownMenu(
        expanded = contextualMenuOptionsList.options.isNotEmpty(),
        onDismissRequest = onDismissRequest,
        modifier = modifier,
    ) {
        // Items keep the list's order, and each click calls onOptionSelected before
        // onDismissRequest.
        contextualMenuOptionsList.options.forEach { option ->
            DropdownMenuItem(
                text = {
                    Text(
                        text = option.optionTitle,
                    )
                },
                onClick = {
                    onOptionSelected(option)
                    onDismissRequest()
                },
            )
        }
    }
}
