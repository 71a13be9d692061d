/*
 * Holds fixed default text metrics for trimmed text, each private value exposed through a
 * read-only getter that returns the same constant.
 */
package zendesk.ui.compose.android.common

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/** Object containing default style values for trimmed text. */
internal object TrimmedTextConstants {
    private val textSize: TextUnit = 20.sp

    val textSizeValue: TextUnit
        get() = textSize

    private val letterSpacing: TextUnit = 0.2.sp

    val letterSpacingValue: TextUnit
        get() = letterSpacing

    /**
     * Em is relative to font size, so with the 20.sp size above this gives a 40.sp line height.
     */
    private val lineHeight: TextUnit = 2.em

    val lineHeightValue: TextUnit
        get() = lineHeight
}
