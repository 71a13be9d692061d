/*
 * Builds one Material 3 Typography object that gives all fifteen text roles a size, a weight and
 * the font from getFontFamily(). getTypography() hands out that single shared instance. A private
 * composable renders a sample line in every style inside WorkoutPlayerTheme, in five groups split
 * by dividers.
 */
package cc.join.ui.theme.typography

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.WorkoutPlayerTheme

/**
 * Weight depends on role group: display and headline are Light, title is Medium, body is SemiBold
 * except bodySmall, and label is Normal. getFontFamily() runs once per style, fifteen times in
 * all, when this top-level value is first initialised. Only titleMedium and the body styles set
 * lineHeight. Any field left out stays unspecified in its TextStyle.
 */
val WorkoutPlayerTypography = Typography(
    displayLarge = TextStyle(
        fontSize = 57.sp,
        fontWeight = FontWeight.Light,
        fontFamily = getFontFamily()
    ),
    displayMedium = TextStyle(
        fontSize = 45.sp,
        fontWeight = FontWeight.Light,
        fontFamily = getFontFamily()
    ),
    displaySmall = TextStyle(
        fontSize = 36.sp,
        fontWeight = FontWeight.Light,
        fontFamily = getFontFamily()
    ),
    headlineLarge = TextStyle(
        fontSize = 32.sp,
        fontWeight = FontWeight.Light,
        fontFamily = getFontFamily()
    ),
    headlineMedium = TextStyle(
        fontSize = 28.sp,
        fontWeight = FontWeight.Light,
        fontFamily = getFontFamily()
    ),
    headlineSmall = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Light,
        fontFamily = getFontFamily()
    ),
    titleLarge = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = getFontFamily()
    ),
    titleMedium = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = getFontFamily(),
        lineHeight = 32.sp
    ),
    titleSmall = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = getFontFamily()
    ),
    bodyLarge = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = getFontFamily(),
        lineHeight = 20.sp
    ),
    bodyMedium = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = getFontFamily(),
        lineHeight = 20.sp
    ),
    bodySmall = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = getFontFamily(),
        lineHeight = 20.sp
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = getFontFamily()
    ),
    labelMedium = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = getFontFamily()
    ),
    labelSmall = TextStyle(
        fontSize = 11.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = getFontFamily()
    )
)

/**
 * Returns the same top-level instance on every call, so all callers share one object instead of
 * building a new Typography each time.
 */
fun getTypography(): Typography = WorkoutPlayerTypography

/**
 * Draws a fixed sample sentence in the given style, with no modifier, so the text takes only the
 * width it needs.
 */
@Composable
private fun drawTextPreview(style: TextStyle) {
    Text(text = "The quick brown fox", style = style)
}

@Composable
private fun drawTypographyPreview() {
    // Styles are read straight from getTypography() rather than from the theme. The samples
    // therefore show this object even if the theme supplies a different typography, while colours
    // still come from WorkoutPlayerTheme.
    WorkoutPlayerTheme {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            drawTextPreview(getTypography().displayLarge)
            drawTextPreview(getTypography().displayMedium)
            drawTextPreview(getTypography().displaySmall)
            // Dividers separate the display, headline, title, body and label groups, three sizes
            // each.
            Divider(modifier = Modifier.fillMaxWidth())
            drawTextPreview(getTypography().headlineLarge)
            drawTextPreview(getTypography().headlineMedium)
            drawTextPreview(getTypography().headlineSmall)
            Divider(modifier = Modifier.fillMaxWidth())
            drawTextPreview(getTypography().titleLarge)
            drawTextPreview(getTypography().titleMedium)
            drawTextPreview(getTypography().titleSmall)
            Divider(modifier = Modifier.fillMaxWidth())
            drawTextPreview(getTypography().bodyLarge)
            drawTextPreview(getTypography().bodyMedium)
            drawTextPreview(getTypography().bodySmall)
            Divider(modifier = Modifier.fillMaxWidth())
            drawTextPreview(getTypography().labelLarge)
            drawTextPreview(getTypography().labelMedium)
            drawTextPreview(getTypography().labelSmall)
        }
    }
}
