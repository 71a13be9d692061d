/*
 * Shows a single-line text field that acts like a button. It displays a value, a label and a
 * suffix, and it never edits the value itself. The text field and a collector share one
 * interaction source, so a completed press on the field calls onClick. The caller must pass in a
 * new value for the text to change. An optional trailing icon calls onClear on its own.
 */
package cc.join.features.running.internal

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import cc.join.ui.theme.widgets.IndicatorLinePaddedTextField

/**
 * The suffix slot is always filled, so with the default empty suffix an empty Text is still
 * composed.
 */
@Composable
fun ThresholdPaceEditText(
    value: String,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    suffix: String = "",
    onClear: (() -> Unit)? = null,
) {
    // The clear icon is only shown when a clear action exists and there is a value to clear
    val trailingIcon: @Composable (() -> Unit)? =
        onClear?.takeIf { value.isNotBlank() }?.let {
            {
                // The icon runs onClear through its own clickable, not through the field's
                // interaction source.
                Icon(
                    imageVector = Icons.Rounded.Clear,
                    contentDescription = null,
                    modifier = Modifier.clickable(onClick = it),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    val textStyle = MaterialTheme.typography.bodyLarge
    // remember keeps one source across recompositions, so the effect keyed on it starts its
    // collector only once.
    val interactionSource = remember { MutableInteractionSource() }
    // The field is read-only; a completed press forwards to onClick
    LaunchedEffect(interactionSource) {
        // A press cancelled before release, for example by a scroll, emits Cancel rather than
        // Release, so it does not call onClick.
        interactionSource.interactions.collect { interaction ->
            if (interaction is PressInteraction.Release) {
                onClick()
            }
        }
    }

    // The empty onValueChange and readOnly mean typing cannot change the text. Matching focused
    // and unfocused colors keep the field looking the same when it gains focus.
    IndicatorLinePaddedTextField(
        value = value,
        onValueChange = {},
        modifier = modifier,
        readOnly = true,
        textStyle = textStyle,
        singleLine = true,
        interactionSource = interactionSource,
        label = {
            Text(
                text = label,
                fontWeight = FontWeight.Medium,
                fontSize = 12.sp,
            )
        },
        trailingIcon = trailingIcon,
        suffix = {
            Text(
                text = suffix,
                fontWeight = FontWeight.Medium,
                fontSize = 14.sp,
                color = MaterialTheme.colorScheme.onSurface,
            )
        },
        colors = TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            focusedIndicatorColor = MaterialTheme.colorScheme.outline,
            unfocusedIndicatorColor = MaterialTheme.colorScheme.outline,
            focusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
            unfocusedLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
        ),
    )
}
