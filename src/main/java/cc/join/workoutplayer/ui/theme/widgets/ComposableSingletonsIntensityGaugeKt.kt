/*
 * Draws intensityGauge at a fixed 400 dp width with an intensity of 0.1, converted from Double to
 * Float. It also wraps that same lambda as the content of a Material Surface, so the gauge gets
 * the surface's background and content colours.
 */
package cc.join.workoutplayer.ui.theme.widgets

import androidx.compose.foundation.layout.width
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsIntensityGaugeKt {
    /**
     * lambda-2 reads this field through the object each time it composes. If this var is
     * reassigned, the Surface shows the new content.
     */
    @JvmField
    var `lambda-1`: @Composable () -> Unit = {
        intensityGauge(
            modifier = Modifier.width(400.dp),
            intensity = 0.1.toFloat()
        )
    }

    /** Shows the gauge sample on a surface. */
    @JvmField
    var `lambda-2`: @Composable () -> Unit = {
        Surface(
            content = ComposableSingletonsIntensityGaugeKt.`lambda-1`
        )
    }
}
