/*
 * Shows a full-screen countdown driven by the view model's state flow: tapping the central ring in
 * the press-start state asks the model to start counting, and each later state sets both the
 * ring's target fill and the digit shown. The fill target is animated and drawn as two stacked
 * arcs, a full background ring and a partial foreground ring. When the state reaches Started, the
 * caller's completion callback runs through a launched effect. A heading, accent bar and
 * description sit along the bottom.
 */
package cc.join.workoutplayer.compose.session.countdown

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.ui.theme.utils.animated
import cc.join.workoutplayer.R

@Composable
fun CountDownView(
    modifier: Modifier = Modifier,
    onCountDownComplete: () -> Unit,
    model: CountDownViewModel = viewModel(factory = DefaultCountDownViewModel.Factory)
) {
    val state by model.state.collectAsStateWithLifecycle()
    // Maps each state to a ring fill fraction, stepping 1 → 0.66 → 0.33 → 0.001. CountDown1 and
    // Started share the near-empty value, so the ring stays almost empty after the last digit.
    val targetProgress = when (state) {
        CountDownViewModel.State.PressStart -> 1f
        CountDownViewModel.State.CountDown3 -> 0.66f
        CountDownViewModel.State.CountDown2 -> 0.33f
        CountDownViewModel.State.CountDown1, CountDownViewModel.State.Started -> 0.001f
    }

    // The effect is keyed on state, so it fires once when Started is first reached. Recomposing
    // while still Started does not call onCountDownComplete again.
    if (state == CountDownViewModel.State.Started) {
        LaunchedEffect(state) {
            onCountDownComplete()
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .clickable(enabled = false, onClick = {})
    ) {
        val primaryColor = MaterialTheme.colorScheme.primary
        val fontColor = MaterialTheme.colorScheme.onSurface
        // A fixed colour that does not come from the theme, unlike the foreground ring.
        val backgroundArcColor = Color(0xFF014B35)
        val progress = targetProgress.animated(500)

        // Modifier order matters here. The bottom padding is applied before the square aspect
        // ratio, which lifts the ring above the bottom text. The inner 96dp padding then shrinks
        // the square on every side.
        Box(
            modifier = Modifier
                .padding(bottom = 64.dp)
                .aspectRatio(1f)
                .fillMaxWidth()
                .padding(96.dp)
                .align(Alignment.Center)
        ) {
            // Full background ring, then the animated progress ring on top of it
            Canvas(modifier = Modifier.fillMaxSize()) {
                // Uses the default progress of 1f, so this arc always draws a complete circle
                // behind the animated one.
                drawProgressArc(
                    brush = SolidColor(backgroundArcColor),
                    cap = StrokeCap.Round,
                )
                // Drawn after the background arc so it paints on top, covering only the fraction
                // given by progress.
                drawProgressArc(
                    brush = SolidColor(primaryColor),
                    cap = StrokeCap.Round,
                    progress = progress
                )
            }
            val interactionSource = remember { MutableInteractionSource() }
            // A ripple appears only while the start prompt is showing. During the countdown, taps
            // give no visual feedback.
            val indication = if (state == CountDownViewModel.State.PressStart) ripple() else null

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .align(Alignment.Center)
                    .clip(CircleShape)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = indication
                    ) {
                        // Only PressStart reacts to a tap. Taps during the digits or after Started
                        // are ignored, so repeated taps cannot restart or skip the countdown.
                        when (state) {
                            CountDownViewModel.State.PressStart -> model.startCountdown()
                            else -> {
                                // No-op
                            }
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The press-start label gets a smaller size than the single digits that replace
                // it.
                val fontSize = if (state == CountDownViewModel.State.PressStart) 42.sp else 64.sp
                val text = when (state) {
                    CountDownViewModel.State.PressStart -> stringResource(id = R.string.countdown_press_start)
                    CountDownViewModel.State.CountDown3 -> "3"
                    CountDownViewModel.State.CountDown2 -> "2"
                    CountDownViewModel.State.CountDown1 -> "1"
                    // Started shows no text while the completion callback takes over.
                    CountDownViewModel.State.Started -> ""
                }
                Text(
                    text = text,
                    color = fontColor,
                    fontSize = fontSize,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.headlineLarge
                )
            }
        }

        // Anchored to the bottom-left of the outer box, independent of the ring's layout.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, bottom = 64.dp)
        ) {
            Text(
                text = stringResource(R.string.countdown_heading),
                color = fontColor,
                style = MaterialTheme.typography.headlineMedium
            )
            // The spacer is drawn as a 72×4dp rounded bar in the primary colour between the
            // heading and the description.
            Spacer(
                modifier = Modifier
                    .padding(top = 4.dp, bottom = 16.dp)
                    .size(72.dp, 4.dp)
                    .background(primaryColor, RoundedCornerShape(4.dp))
            )
            Text(
                text = stringResource(id = R.string.countdown_description),
                color = fontColor,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
}

@Preview
@Composable
private fun MainDataViewPreview3() = WorkoutPlayerTheme {
}

@Preview
@Composable
private fun MainDataViewPreview4() = WorkoutPlayerTheme {
}

/**
 * Draws a stroked arc over the whole draw area unless size and topLeft are given. Because the
 * stroke is centred on the oval's edge, half of the 16dp width extends past those bounds.
 */
private fun DrawScope.drawProgressArc(
    brush: Brush,
    cap: StrokeCap,
    progress: Float = 1f,
    size: Size = this.size,
    topLeft: Offset = Offset.Zero
) {
    // In Compose, 270° is the top of the circle and angles grow clockwise. For example, progress
    // 0.66 gives a sweep of 237.6° clockwise from 12 o'clock, and 0.001 gives only 0.36°.
    drawArc(
        brush = brush,
        startAngle = 270f,
        sweepAngle = 360 * progress,
        useCenter = false,
        topLeft = topLeft,
        size = size,
        style = Stroke(width = 16.dp.toPx(), cap = cap)
    )
}
