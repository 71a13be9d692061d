/*
 * Defines the Material 3 type scale: a size, a weight and sometimes a line height for each of the
 * fifteen text roles, all using the shared font family. A design-time preview renders one sample
 * line per role, grouped by role family and separated by dividers.
 */
package cc.join.ui.theme.typography

import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth

import cc.join.ui.theme.JoinTheme

/**
 * Every weight used here is one of the five registered in fontFamily, so each style resolves to a
 * bundled font file. Styles that omit lineHeight leave it unspecified.
 */
internal val typography = Typography(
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
            fontWeight = FontWeight.Normal,
            fontFamily = getFontFamily()
        ),
        titleMedium = TextStyle(
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = getFontFamily(),
            lineHeight = 32.sp
        ),
        titleSmall = TextStyle(
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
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
            fontWeight = FontWeight.SemiBold,
            fontFamily = getFontFamily()
        ),
        labelSmall = TextStyle(
            fontSize = 11.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = getFontFamily()
        )
    )

/**
 * This is an IDE preview only. It is private, so it stays out of the module's API.
 */
@Preview(showBackground = true)
@Composable
private fun TypographyPreview() {
    // The local helper renders the same string in every style, so only the style differences show.
    @Composable
    fun TextPreview(textStyle: TextStyle) {
        Text("The quick brown fox", style = textStyle)
    }

    // Each sample passes its typography style explicitly, so the preview shows these values
    // whatever the enclosing theme provides.
    JoinTheme {
        Column {
            TextPreview(typography.displayLarge)
            TextPreview(typography.displayMedium)
            TextPreview(typography.displaySmall)
            // The dividers separate the display, headline, title, body and label groups, in the
            // same order as the Typography constructor.
            Divider(modifier = Modifier.fillMaxWidth())
            TextPreview(typography.headlineLarge)
            TextPreview(typography.headlineMedium)
            TextPreview(typography.headlineSmall)
            Divider(modifier = Modifier.fillMaxWidth())
            TextPreview(typography.titleLarge)
            // titleMedium is spaced taller than the others because its 32sp line height is twice
            // its 16sp size.
            TextPreview(typography.titleMedium)
            TextPreview(typography.titleSmall)
            Divider(modifier = Modifier.fillMaxWidth())
            TextPreview(typography.bodyLarge)
            // bodyMedium and bodySmall are both 14sp with a 20sp line height. Only their weight,
            // SemiBold versus Bold, tells them apart here.
            TextPreview(typography.bodyMedium)
            TextPreview(typography.bodySmall)
            Divider(modifier = Modifier.fillMaxWidth())
            TextPreview(typography.labelLarge)
            TextPreview(typography.labelMedium)
            TextPreview(typography.labelSmall)
        }
    }
}
