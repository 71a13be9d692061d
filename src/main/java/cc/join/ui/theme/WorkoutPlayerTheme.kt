/*
 * Provides the dark workout-player theme. It is a copy of the current color scheme with a black
 * background, a near-black surface, white or translucent-white content colors and the app's
 * primary, secondary and error colors, plus the player typography. It also paints the system bars
 * with the background color and places content on a Surface filled with that color.
 */
package cc.join.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import cc.join.ui.theme.typography.WorkoutPlayerTypography
import com.google.accompanist.systemuicontroller.SystemUiController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun WorkoutPlayerTheme(
    content: @Composable() () -> Unit
) {
    val baseColorScheme = MaterialTheme.colorScheme

    val colorScheme = baseColorScheme.copy(
        background = Color.Black,
        onBackground = Color.White,
        primary = colorResource(R.color.primary),
        onPrimary = Color.White,
        secondary = colorResource(R.color.secondary),
        onSecondary = Color.White,
        surface = Color(0xFF141414),
        onSurface = Color.White,
        onSurfaceVariant = Color.White.copy(alpha = 0.8f),
        surfaceTint = Color.White.copy(alpha = 0.4f),
        outline = Color.White.copy(alpha = 0.05f),
        error = colorResource(R.color.error),
        onError = Color.White,
    )

    val systemUiController: SystemUiController = rememberSystemUiController()

    // This runs on every recomposition, so the bar color is applied again each time the theme
    // recomposes.
    systemUiController.setSystemBarsColor(
        color = colorScheme.background
    )

    MaterialTheme(
        colorScheme = colorScheme,
        typography = WorkoutPlayerTypography,
    ) {
        // This is read inside the inner MaterialTheme, so it resolves to the black background
        // defined above.
        Surface(
            color = MaterialTheme.colorScheme.background
        ) {
            content()
        }
    }
}
