/*
 * Wraps content in a MaterialTheme built from a copy of the current color scheme. The copy sets
 * background, surface, primary, secondary, error and outline-variant roles to white or to app
 * color resources, and the theme uses the app typography. Any role not listed keeps the value it
 * inherits.
 */
package cc.join.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import cc.join.ui.theme.typography.typography as Typography

@Composable
fun JoinTheme(
    content: @Composable () -> Unit
) {
    // This is read inside the composable, so the base scheme is whatever an enclosing
    // MaterialTheme provides.
    val baseColorScheme = MaterialTheme.colorScheme

    val colorScheme = baseColorScheme.copy(
        background = Color.White,
        onBackground = colorResource(R.color.on_background),
        primary = colorResource(R.color.primary),
        onPrimary = Color.White,
        secondary = colorResource(R.color.secondary),
        onSecondary = Color.White,
        surface = Color.White,
        surfaceContainerLowest = Color.White,
        onSurface = colorResource(R.color.on_background),
        onSurfaceVariant = colorResource(R.color.on_surface_variant),
        surfaceTint = colorResource(R.color.surface_tint),
        error = colorResource(R.color.error),
        onError = Color.White,
        outlineVariant = colorResource(R.color.outline_variant),
    )

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
    ) {
        content()
    }
}
