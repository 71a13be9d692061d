/*
 * Draws an intensity gauge as the top part of a circle on a Canvas 2.6 times wider than tall. All
 * arcs share one square bounding box and 48 px strokes, and span 200° to 340° in Compose's
 * clockwise-from-3-o'clock angles, so they are symmetric about 270°, straight up. Drawing order
 * sets layering: a dim full track and a grey top band, then, for positive intensity, a round start
 * cap, the proportional fill and a white needle.
 */
package cc.join.workoutplayer.ui.theme.widgets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.PreviewLightDark
import cc.join.WorkoutZone
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.ui.theme.widgets.horizontalGradientBrushFor
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * A semi-circular gauge indicator for displaying intensity level
 *
 * @param modifier Modifier for styling
 * @param intensity Current intensity level (0.0 to 1.0), a value of 0 or less hides the progress and needle
 * @param brush Brush used for drawing the gauge (typically a horizontal gradient)
 */
@Composable
fun IntensityGauge(
    modifier: Modifier = Modifier,
    intensity: Float,
    brush: Brush = horizontalGradientBrushFor(WorkoutZone.Endurance),
) {
    Canvas(
        modifier = modifier.aspectRatio(2.6f)
    ) {
        // The 24 px horizontal inset is half of the 48 px taken off the width, so the box is
        // centred horizontally.
        val offSet = Offset(24f, 40f)
        // Both sides use the width so the arcs stay circular. For a 520 px canvas the box is 472
        // px and the arc's centre radius is 236 px.
        val size = Size(size.width - 48f, size.width - 48f)
        drawArcSegment(
            sweep = 140f,
            brush = brush,
            cap = StrokeCap.Round,
            startOffset = 0f,
            alpha = 0.4f,
            size = size,
            topLeft = offSet,
        )
        drawGaugeBase(size, offSet)
        if (intensity > 0f) {
            // Values above 1 are clamped, so 1.3 draws the same full 140° fill as 1.
            val value = intensity.coerceIn(0f, 1f)
            // This 1° round-capped arc paints a rounded start at 200°, since the butt-capped fill
            // below would otherwise begin with a flat edge.
            drawArcSegment(
                sweep = 1f,
                brush = brush,
                cap = StrokeCap.Round,
                startOffset = 0f,
                alpha = 1f,
                size = size,
                topLeft = offSet,
            )
            // The sweep grows linearly: intensity 0.5 gives 70°, ending at 270°, the top of the
            // gauge.
            drawArcSegment(
                sweep = 140f * value,
                brush = brush,
                cap = StrokeCap.Butt,
                startOffset = 0f,
                alpha = 1f,
                size = size,
                topLeft = offSet,
            )
            drawValueMarker(value, size, offSet)
        }
    }
}

// 指示线
private fun DrawScope.drawValueMarker(
    fraction: Float,
    size: Size,
    topLeft: Offset
) {
    // 0 → 200°，1 → 340°（两端不相邻）
    val startAngle = 200f
    val endAngle = 340f
    // For example, fraction 0.25 gives 200 + 0.25 × 140 = 235°, the same angle where the fill
    // ends.
    val progressAngle = startAngle + (fraction * (endAngle - startAngle)) // 200～340
    val angleRad = (progressAngle / 180 * PI.toFloat()).toDouble()

    // Radii sit 28 px inside and outside the arc's centre radius, so the 56 px needle overhangs
    // the 48 px stroke by 4 px on each side.
    val innerRadius = (size.width - 56f) / 2f
    val outerRadius = (size.width + 56f) / 2f

    // The circle's centre is topLeft plus half the width on both axes. Because y grows downward,
    // angles between 180° and 360° have a negative sine and put points above the centre.
    val innerPoint = Offset(
        x = topLeft.x + size.width / 2f + innerRadius * cos(angleRad).toFloat(),
        y = topLeft.y + size.width / 2f + innerRadius * sin(angleRad).toFloat()
    )
    val outerPoint = Offset(
        x = topLeft.x + size.width / 2f + outerRadius * cos(angleRad).toFloat(),
        y = topLeft.y + size.width / 2f + outerRadius * sin(angleRad).toFloat()
    )

    drawLine(
        color = Color.White,
        start = innerPoint,
        end = outerPoint,
        strokeWidth = 12f,     // 比底环细一点，类似时钟的秒针
        cap = StrokeCap.Round  // 两端圆角
    )
}

private fun DrawScope.drawGaugeBase(size: Size, topLeft: Offset) {
    // Starting at 247.5° and sweeping 45° centres the band on 270°, the point the fill reaches at
    // intensity 0.5.
    drawArc(
        color = Color.LightGray,
        startAngle = 247.5f,
        sweepAngle = 45f,
        useCenter = false,
        topLeft = topLeft,
        size = size,
        alpha = 0.6f,
        style = Stroke(
            width = 48f,
            cap = StrokeCap.Butt,
            pathEffect = null
        )
    )
}

private fun DrawScope.drawArcSegment(
    sweep: Float,
    brush: Brush,
    cap: StrokeCap,
    startOffset: Float = 0f,
    alpha: Float = 1f,
    size: Size = Size.Unspecified,
    topLeft: Offset = Offset.Zero
) {
    drawArc(
        brush = brush,
        startAngle = 200f + startOffset,
        sweepAngle = sweep,
        useCenter = false,
        topLeft = topLeft,
        size = size,
        alpha = alpha,
        style = Stroke(
            width = 48f,
            cap = cap,
        )
    )
}

@PreviewLightDark
@Composable
private fun IntensityGaugePreview() {
    WorkoutPlayerTheme {

    }
}
