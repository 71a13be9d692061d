/*
 * Draws a small pill-shaped label with uppercase text on an optional background, which responds to
 * taps only when a click handler is given. It sets a ripple configuration for its content, then
 * builds the modifier chain so that the clip shapes both the fill and the touch ripple.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RippleConfiguration
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun JoinChip(
    text: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    containerColor: Color = Color.Unspecified,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    // All four ripple states get alpha 0.5. The ripple below is given an explicit white color,
    // which is used instead of this configuration's black.
    CompositionLocalProvider(
        LocalRippleConfiguration provides createRippleConfiguration(0.5f),
    ) {
        // Clip comes before background and clickable, so the fill and the bounded ripple both
        // follow the 16dp corners. Padding comes last, so the 16dp sides are part of the tappable
        // area. When onClick is null the chip is disabled, and the empty lambda is never called.
        Text(
            text.uppercase(),
            fontSize = 10.sp,
            color = contentColor,
            fontWeight = FontWeight.Medium,
            modifier = modifier
                .clip(RoundedCornerShape(16.dp))
                .background(containerColor)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true, color = Color.White),
                    enabled = onClick != null,
                    onClick = onClick ?: {},
                )
                .padding(horizontal = 16.dp),
        )
    }
}

private fun createRippleConfiguration(alpha: Float): RippleConfiguration {
    return RippleConfiguration(
        color = Color.Black,
        rippleAlpha = RippleAlpha(alpha, alpha, alpha, alpha),
    )
}

@Preview
@Composable
private fun JoinChipPreview() {
    JoinChip(
        "EDIT",
        onClick = {},
    )
}
