/*
 * Renders a single-line numeric text field for entering a heart rate, wrapping
 * IndicatorLinePaddedTextField with transparent containers and fixed indicator and label colours.
 * The caller owns the text: every edit is trimmed and handed to onValueChange, and the field shows
 * whatever value comes back. One interaction source is shared with the field, and its focus state
 * drives two things. It scrolls the field into view when focused, and it hides the error styling
 * and supporting text while the user is typing. The Done key action clears focus, which makes any
 * error visible again.
 */
package cc.join.features.settings.heartrate

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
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

/**
 * A non-null supportingText marks the field as in error and is shown as the error message; null
 * means no error. imeAction only changes the keyboard's action button, because the only handler
 * set is onDone.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun HeartRateEditText(
    value: String,
    label: String,
    placeholder: String,
    supportingText: String?,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Default,
) {
    val focusManager = LocalFocusManager.current
    // Remembered so that the same instance survives recompositions; the field reports focus to it,
    // which is what isFocused reads.
    val interactionSource = remember { MutableInteractionSource() }
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val scope = rememberCoroutineScope()
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Once focused, wait briefly (e.g. for the keyboard) before scrolling the field into view
    LaunchedEffect(isFocused) {
        // The effect restarts each time isFocused changes; when focus is lost it does nothing.
        if (isFocused) {
            // The job runs in the composition's scope, not the effect's own scope, so losing focus
            // within the delay does not cancel the scroll.
            scope.launch {
                delay(100)
                bringIntoViewRequester.bringIntoView()
            }
        }
    }

    // For example, typing " 72" reaches the caller as "72".
    IndicatorLinePaddedTextField(
        value = value,
        onValueChange = { onValueChange(it.trim()) },
        isError = supportingText != null && !isFocused,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = imeAction),
        keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
        textStyle = MaterialTheme.typography.bodyLarge,
        modifier = modifier
            .bringIntoViewRequester(bringIntoViewRequester)
            .onFocusChanged { focusState ->
                if (focusState.isFocused) {
                    // This immediate scroll adds to the delayed one above, so gaining focus
                    // scrolls twice: once at once and again after 100 ms.
                    scope.launch {
                        bringIntoViewRequester.bringIntoView()
                    }
                }
            },
        singleLine = true,
        interactionSource = interactionSource,
        label = {
            Text(
                text = label,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        },
        placeholder = {
            Text(
                text = placeholder,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        },
        supportingText = {
            if (supportingText != null && !isFocused) {
                // Shown under the same condition as isError, so the message and the error styling
                // appear and disappear together.
                Text(
                    text = supportingText,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        },
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            focusedIndicatorColor = MaterialTheme.colorScheme.outlineVariant,
            unfocusedIndicatorColor = MaterialTheme.colorScheme.outlineVariant,
            focusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            unfocusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ),
    )
}
