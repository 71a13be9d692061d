/*
 * Puts a Material filled-field decoration around a plain BasicTextField. The one interactionSource
 * is shared three ways: it drives the focus state used for the text color, it is handed to
 * BasicTextField, and it lets DecorationBox draw its focus and indicator states. That keeps the
 * color and the decoration in step. The text color is worked out here, because BasicTextField
 * draws whatever color its style carries.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * A filled Material text field whose text, label and indicator line start at the field's edge: the
 * horizontal content padding is dropped, the vertical one kept.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IndicatorLinePaddedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: TextFieldColors = TextFieldDefaults.colors(),
) {
    // Tracks focus on the same source the inner field reports to, so a focus change recomposes
    // this function and can change the text color.
    val focused by interactionSource.collectIsFocusedAsState()
    // A color set in textStyle always wins. Only Color.Unspecified falls through to the state
    // colors.
    val textColor = textStyle.color.takeOrElse {
        // The branches are checked in order, so disabled beats error and error beats focus. For
        // example, a field that is disabled and has isError true gets disabledTextColor.
        when {
            !enabled -> colors.disabledTextColor
            isError -> colors.errorTextColor
            focused -> colors.focusedTextColor
            else -> colors.unfocusedTextColor
        }
    }
    // The merged style carries the resolved color, and the cursor switches to errorCursorColor
    // whenever isError is true, whether or not the field has focus.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = textStyle.merge(TextStyle(color = textColor)),
        cursorBrush = SolidColor(if (isError) colors.errorCursorColor else colors.cursorColor),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        interactionSource = interactionSource,
        singleLine = singleLine,
        decorationBox = { innerTextField ->
            TextFieldDefaults.DecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = enabled,
                singleLine = singleLine,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = isError,
                label = label,
                placeholder = placeholder,
                trailingIcon = trailingIcon,
                suffix = suffix,
                supportingText = supportingText,
                colors = colors,
                contentPadding = if (label == null) {
                    // With no label, the no-label defaults keep their top and bottom padding, and
                    // only start and end are set to 0.
                    TextFieldDefaults.contentPaddingWithoutLabel(start = 0.dp, end = 0.dp)
                } else {
                    // A label switches to the with-label defaults, so the vertical padding changes
                    // between the two cases while the horizontal padding stays 0.
                    TextFieldDefaults.contentPaddingWithLabel(start = 0.dp, end = 0.dp)
                },
            )
        },
    )
}
