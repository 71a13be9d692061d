/*
 * Draws a loading spinner: a 270-degree arc whose color fades in along its length, spun without
 * stopping by rotating the whole canvas. The gradient lives in the canvas's own coordinates, so it
 * turns with the arc and the fade stays on the arc's tail.
 */
package cc.join.ui.theme.widgets

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.WorkoutPlayerTheme

@Composable
fun JoinCircularProgressIndicator(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "transition")
    // One full turn every 1332 ms at constant speed. The value 360 looks the same as 0, so there
    // is no visible jump when the animation restarts.
    val rotation by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1332, easing = LinearEasing),
        ),
        label = "rotation",
    )
    // The gradient reaches full primary at 0.75 of the circle, which is 270 degrees. The arc runs
    // from 15 to 285 degrees, so its tail is only about 15/270, roughly 6 percent, of the way to
    // primary, and its head is fully primary.
    val brush = Brush.sweepGradient(
        0.0f to Color.Transparent,
        0.75f to MaterialTheme.colorScheme.primary,
    )
    Canvas(modifier = modifier.rotate(rotation)) {
        // The 10 px stroke is centered on the path, so insetting the bounds by 5 px keeps it
        // inside the canvas. These values are pixels, not dp.
        drawArc(
            brush = brush,
            startAngle = 15.0f,
            sweepAngle = 270.0f,
            useCenter = false,
            topLeft = Offset(5.0f, 5.0f),
            size = Size(size.width - 10.0f, size.height - 10.0f),
            style = Stroke(
                width = 10.0f,
                cap = StrokeCap.Round,
            ),
        )
    }
}

@Preview
@Composable
private fun JoinCircularProgressIndicatorPreview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        JoinTheme {
            JoinCircularProgressIndicator()
        }
        WorkoutPlayerTheme {
            JoinCircularProgressIndicator()
        }
    }
}
