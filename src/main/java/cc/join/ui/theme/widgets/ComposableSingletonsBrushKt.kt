/*
 * Keeps a composable lambda, usable as a lazy list item, that draws a full-width 50 dp box filled
 * with the brush from joinHorizontalGradientBrush.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsBrushKt {
    /**
     * JvmField exposes the value as a plain static field, so Java callers read it without a
     * getter.
     */
    @JvmField
    val gradientStripItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier =
                Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .background(brush = joinHorizontalGradientBrush()),
        )
    }
}
