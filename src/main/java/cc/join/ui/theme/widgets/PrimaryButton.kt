/*
 * Provides a Material 3 primary button with house defaults. PrimaryButton passes every argument
 * straight to Button, adds a 48dp minimum width and gives its content a 16sp medium text style.
 * joinButtonColors and joinButtonElevation build the colour and elevation objects that callers can
 * pass in.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.R

/**
 *  PrimaryButton
 *  ----------------
 *  A Jetpack Compose primary button that provides default styling and behavior for primary call-to-action buttons.
 *
 */
@Composable
fun PrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = ButtonDefaults.shape,
    colors: ButtonColors = joinButtonColors(),
    elevation: ButtonElevation = ButtonDefaults.buttonElevation(),
    border: BorderStroke? = null,
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    interactionSource: MutableInteractionSource =
        remember { MutableInteractionSource() },
    content: @Composable RowScope.() -> Unit
) {
    // defaultMinSize comes after the caller's modifier, so it only applies a 48dp minimum width
    // where the incoming constraints leave the width unspecified.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minWidth = 48.dp),
        enabled = enabled,
        shape = shape,
        colors = colors,
        elevation = elevation,
        border = border,
        contentPadding = contentPadding,
        interactionSource = interactionSource,
    ) {
        // ProvideTextStyle merges this style into the current text style, so only font size and
        // weight are replaced and the other fields are inherited; text colour still comes from the
        // button's content colour.
        ProvideTextStyle(
            value = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        ) {
            // Runs in Button's RowScope, so several children are laid out horizontally inside the
            // padded container.
            content()
        }
    }
}

/**
 * Disabled content colour defaults to the same onPrimary as enabled content, so by default a
 * disabled button changes only its container colour.
 */
@Composable
fun joinButtonColors(
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    disabledContainerColor: Color = colorResource(R.color.h),
    disabledContentColor: Color = MaterialTheme.colorScheme.onPrimary
) = ButtonDefaults.buttonColors(
    containerColor = containerColor,
    contentColor = contentColor,
    disabledContainerColor = disabledContainerColor,
    disabledContentColor = disabledContentColor
)

/**
 * One value is used for all five states, so the button never lifts or sinks on press, focus, hover
 * or disable; with the default every state is 2.dp.
 */
@Composable
fun joinButtonElevation(
    defaultElevation: Dp = 2.dp,
) = ButtonDefaults.buttonElevation(
    defaultElevation = defaultElevation,
    pressedElevation = defaultElevation,
    focusedElevation = defaultElevation,
    hoveredElevation = defaultElevation,
    disabledElevation = defaultElevation
)
