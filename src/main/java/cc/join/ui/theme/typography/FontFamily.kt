/*
 * Declares the app's font family from five bundled font resources, each tied to one weight.
 */
package cc.join.ui.theme.typography

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import cc.join.ui.theme.R

/**
 * The JvmName renames the property getter so it does not clash with the explicit getFontFamily
 * function's JVM signature.
 */
@get:JvmName("fontFamily")
val fontFamily = FontFamily(
    Font(R.font.d, FontWeight.Medium),
    Font(R.font.c, FontWeight.Bold),
    Font(R.font.e, FontWeight.SemiBold),
    Font(R.font.b, FontWeight.Normal),
    Font(R.font.a, FontWeight.Light)
)
public fun getFontFamily(): FontFamily = fontFamily
