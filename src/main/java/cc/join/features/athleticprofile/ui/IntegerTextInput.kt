/*
 * Shows a single-line numeric text field that wraps IndicatorLinePaddedTextField with transparent
 * containers, outline-colored indicators and a number keyboard, while the caller owns the text
 * through value and onValueChange. One MutableInteractionSource serves two purposes: its focus
 * state hides the error while the user edits, and its press releases are passed to onClick.
 * Whenever the field gains focus, a BringIntoViewRequester attached through the modifier scrolls
 * the field into view, once right away and again after a short delay.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.widgets.IndicatorLinePaddedTextField
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun IntegerTextInput(
    value: String,
    label: String,
    placeholder: String,
    supportingText: String?,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    readOnly: Boolean = false,
) {

    // Remembered so that the field and both observers below keep using the same instance across
    // recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()
    val focusManager = LocalFocusManager.current
    // True while the field holds focus, and it drives isError, the supporting text and the delayed
    // scroll.
    val focuser by interactionSource.collectIsFocusedAsState()
    // The error styling and the message in supportingText share this rule: they show only while the
    // field is unfocused, so they are hidden during editing.
    val isError = supportingText != null && !focuser

    // Keyed on focuser, so this restarts on every focus change and only a gain schedules a scroll.
    // The job runs in the composable's scope, so if focus is lost within the delay, the effect
    // restarts but the pending scroll is not cancelled.
    LaunchedEffect(focuser) {
        if (focuser) {
            scope.launch {
                // Give the layout a moment (e.g. keyboard showing) before scrolling the field into view
                delay(100)
                bringIntoViewRequester.bringIntoView()
            }
        }
    }

    // Keyed on the remembered source, so this collector starts once and runs for as long as the
    // composable is shown. Each PressInteraction.Release calls onClick, even when readOnly is
    // true, and all other interactions are ignored.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Release -> onClick()

            }
        }
    }

    // The value is passed through without filtering: KeyboardType.Number only chooses the
    // keyboard, so onValueChange may still receive non-digit characters.
    IndicatorLinePaddedTextField(
        value = value,
        onValueChange = onValueChange,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
        textStyle = MaterialTheme.typography.bodyLarge,
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            focusedIndicatorColor = MaterialTheme.colorScheme.outline,
            unfocusedIndicatorColor = MaterialTheme.colorScheme.outline,
            focusedLabelColor = MaterialTheme.colorScheme.onSurface,
            unfocusedLabelColor = MaterialTheme.colorScheme.onSurface,
            focusedPlaceholderColor = MaterialTheme.colorScheme.onSurfaceVariant,
            unfocusedPlaceholderColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ),
        interactionSource = interactionSource,
        readOnly = readOnly,
        singleLine = true,
        isError = isError,
        modifier = modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    // This scroll runs at once on each focus gain, and the delayed one launched
                    // from the focus effect follows it.
                    scope.launch {
                        bringIntoViewRequester.bringIntoView()
                    }
                }
            },
        label = {
            Text(
                text = label,
                fontWeight = FontWeight.Medium,
                fontSize = 12.sp,
            )
        },
        placeholder = {
            Text(
                text = placeholder,
                fontWeight = FontWeight.Normal,
                fontSize = 14.sp,
            )
        },
        supportingText = {
            if (supportingText != null && !focuser) {
                // With a null supportingText nothing is drawn in this slot, and a non-null one
                // appears only after focus leaves the field.
                Text(
                    text = supportingText,
                    fontWeight = FontWeight.Normal,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.error,
                )
            }
        },
    )

}
