/*
 * Wraps Material3 Surface in a fixed 32 dp squircle outline and replaces its elevation shadow with
 * a drawn, faintly tinted drop shadow. Both public overloads send the caller's modifier through
 * coloredShadow before passing it to Surface. Surface's own elevations are set to zero, so only
 * the custom shadow shows. The shadow modifier converts its colors to ARGB, remembers a draw
 * lambda keyed on every input, and registers it with drawBehind so it paints under the surface.
 */
package cc.join.ui.theme.widgets

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import sv.lib.squircleshape.SquircleShape

@Composable
fun SquircleSurface(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    content: @Composable () -> Unit,
) {
    // The 32 dp here and the cornerRadius passed below are kept equal by hand. The shadow is a
    // plain rounded rectangle, so its corners only approximate the squircle curve.
    val shape = SquircleShape(32.dp)

    // The shadow modifier sits in the caller's chain, so its rectangle takes whatever size the
    // caller's modifiers leave for the surface.
    Surface(
        modifier =
            modifier
                .coloredShadow(
                    cornerRadius = 32.dp,
                    blurRadius = 20.dp,
                    offsetY = 10.dp,
                ),
        shape = shape,
        color = color,
        contentColor = contentColor,
        shadowElevation = 0.dp,
        tonalElevation = 0.dp,
    ) {
        content()
    }
}

@Composable
fun SquircleSurface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    content: @Composable () -> Unit,
) {
    // Uses the same shape and shadow values as the non-clickable overload, so a change to one must
    // be copied to the other.
    val shape = SquircleShape(32.dp)

    Surface(
        onClick = onClick,
        modifier =
            modifier
                .coloredShadow(
                    cornerRadius = 32.dp,
                    blurRadius = 20.dp,
                    offsetY = 10.dp,
                ),
        shape = shape,
        color = color,
        contentColor = contentColor,
        shadowElevation = 0.dp,
        tonalElevation = 0.dp,
    ) {
        content()
    }
}

/**
 * Applies a soft, custom-colored shadow behind the modified composable,
 * drawn with Android's native canvas shadow layer.
 *
 * @param color The base color of the shadow (defaults to black).
 * @param alpha The opacity of the shadow color.
 * @param cornerRadius The corner radius to match the parent's shape.
 * @param blurRadius The visual softness/spread of the shadow.
 * @param offsetY The vertical displacement of the shadow.
 * @param offsetX The horizontal displacement of the shadow.
 */
private fun Modifier.coloredShadow(
    color: Color = Color.Black,
    alpha: Float = 0.1f,
    cornerRadius: Dp = 0.dp,
    blurRadius: Dp = 20.dp,
    offsetY: Dp = 0.dp,
    offsetX: Dp = 0.dp,
) = composed {
    // With the default black and alpha 0.1, toArgb gives an alpha byte of about 26 out of 255.
    val shadowColor = color.copy(alpha = alpha).toArgb()
    // The fill stays fully transparent, so only the shadow layer of the rounded rectangle becomes
    // visible.
    val transparentColor = color.copy(alpha = 0f).toArgb()

    // The keys cover every captured value, so a new lambda is built only when a parameter changes.
    // The pixel conversions run inside it at draw time, using the current density.
    val drawShadow: DrawScope.() -> Unit =
        remember(transparentColor, blurRadius, offsetX, offsetY, shadowColor, cornerRadius) {
            {
                val paint =
                    Paint()
                        .apply {
                            asFrameworkPaint().apply {
                                this.color = transparentColor
                                setShadowLayer(
                                    blurRadius.toPx(),
                                    offsetX.toPx(),
                                    offsetY.toPx(),
                                    shadowColor,
                                )
                            }
                        }

                drawContext.canvas.drawRoundRect(
                    left = 0f,
                    top = 0f,
                    right = size.width,
                    bottom = size.height,
                    radiusX = cornerRadius.toPx(),
                    radiusY = cornerRadius.toPx(),
                    paint = paint,
                )
            }
        }

    this.drawBehind(drawShadow)
}
