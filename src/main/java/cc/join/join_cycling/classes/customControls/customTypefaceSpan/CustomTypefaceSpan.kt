/*
 * Applies a fixed Typeface to spanned text for both drawing and measuring, and fakes any bold or
 * italic that the paint's previous typeface had but the new one lacks.
 */
package cc.join.join_cycling.classes.customControls.customTypefaceSpan

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, newType: Typeface) : TypefaceSpan(family) {

    private val typeface: Typeface = newType

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }

    private fun applyTypeface(paint: Paint, tf: Typeface) {
        val oldStyle: Int
        val old = paint.typeface

        oldStyle = old?.style ?: 0
        // These are styles set on the old typeface but missing from tf; for example, an old
        // BOLD_ITALIC (3) with a BOLD tf (1) gives 3 and ~1 = 2, so only italic is faked, by
        // skewing.
        val fakeStyle = oldStyle and tf.style.inv()

        if (fakeStyle and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (fakeStyle and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }

}
