/*
 * Renders a Material 3 slider whose thumb shows a formatted value. When idle, the thumb is a 64dp
 * pill holding the value text; while the user presses or drags, it becomes a small colored dot
 * with a larger label 40dp above it. The slider and its thumb share one MutableInteractionSource.
 * The thumb collects that source's events into a list of active presses and drags, and whether the
 * list is empty decides which look is drawn. The caller owns the value and receives each change
 * through onValueChanged; a preview maps a 1..8 state onto the slider's 0.2..1 range.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ripple
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.R
import cc.join.ui.theme.utils.animated
import kotlin.ranges.ClosedFloatingPointRange

/**
 * value is expected to lie inside valueRange. As with Slider, steps counts the discrete positions
 * between the two ends, so steps = 5 gives 7 positions. stringValue formats the text for both the
 * idle pill and the floating label.
 */
@Composable
fun JoinInputSlider(
    value: Float,
    steps: Int,
    stringValue: (value: Float) -> String,
    valueRange: ClosedFloatingPointRange<Float>,
    modifier: Modifier = Modifier,
    onValueChanged: (Float) -> Unit,
    color: Color = MaterialTheme.colorScheme.primary,
    brush: Brush = SolidColor(MaterialTheme.colorScheme.primary)
) {
    // Remembered so the same source survives recomposition. The slider, the collector and the
    // pill's ripple all use it, so a fresh instance would lose interactions that are still in
    // progress.
    val interactionSource = remember { MutableInteractionSource() }
    // Transparent tick colors hide the step marks, leaving a plain two-color track.
    val sliderColors = SliderDefaults.colors(
        activeTrackColor = color,
        activeTickColor = Color.Transparent,
        inactiveTrackColor = colorResource(R.color.slider_inactive_track),
        inactiveTickColor = Color.Transparent
    )
    // The 40dp top padding leaves room for the floating label, which the thumb draws 40dp above
    // itself.
    val modifier = modifier.padding(top = 40.dp)
    Slider(
        value = value, onValueChange = onValueChanged, modifier = modifier,
        colors = sliderColors,
        interactionSource = interactionSource,
        steps = steps,
        valueRange = valueRange,
        track = { sliderState ->
            SliderDefaults.Track(
                sliderState = sliderState,
                enabled = true,
                colors = sliderColors,
                drawStopIndicator = null,
                thumbTrackGapSize = 0.dp
            )
        },
        thumb = { _ ->
            // Press and drag interactions that are still in progress on the thumb
            val interactions = remember { mutableStateListOf<Interaction>() }
            LaunchedEffect(interactionSource) {
                // Collection runs while the thumb is composed and restarts if interactionSource
                // changes.
                interactionSource.interactions.collect { interaction ->
                    when (interaction) {
                        is PressInteraction.Press -> {
                            interactions.add(interaction)
                        }

                        is PressInteraction.Release -> {
                            // The Release carries its original Press, and removal matches that
                            // object. The list therefore empties only once every press and drag
                            // has ended.
                            interactions.remove(interaction.press)
                        }

                        is PressInteraction.Cancel -> {
                            interactions.remove(interaction.press)
                        }

                        is DragInteraction.Start -> {
                            interactions.add(interaction)
                        }

                        is DragInteraction.Stop -> {
                            // Stop and Cancel both refer back to their Start, so a drag is removed
                            // whichever way it ends.
                            interactions.remove(interaction.start)
                        }

                        is DragInteraction.Cancel -> {
                            interactions.remove(interaction.start)
                        }
                    }
                }
            }
            Box(
                Modifier
                    .size(64.dp), contentAlignment = Alignment.Center
            ) {
                // This label is always composed; when idle its alpha target is 0. That target, or
                // 1 during interaction, goes through animated(). The text comes from the outer
                // value, not the thumb's slider state.
                Text(
                    stringValue(value),
                    modifier = Modifier
                        .offset(y = (-40).dp)
                        .alpha((if (interactions.isNotEmpty()) 1f else 0f).animated()),
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The dot replaces the pill only while at least one press or drag is active.
                if (interactions.isNotEmpty()) {
                    Spacer(
                        Modifier
                            .size(8.dp)
                            .background(color, CircleShape)
                            .align(Alignment.Center)
                    )
                } else {
                    // The idle pill draws a ripple from the shared source via indication, without
                    // being clickable itself.
                    Text(
                        stringValue(value), modifier = Modifier
                            .clip(RoundedCornerShape(100))
                            .size(64.dp)
                            .background(brush)
                            .indication(
                                interactionSource,
                                ripple()
                            )
                            .padding(vertical = 8.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    )
}

@Composable
@Preview("2", "Test")
private fun JoinInputSliderPreview() {
    JoinTheme {
        // fl holds the preview's position on a 1..8 scale.
        var fl by remember {
            mutableStateOf<Float>(4f)
        }
        // Starting from fl = 4, value = (4 - 1) / 7 ≈ 0.43, which is above 0.4 and so shows
        // "$100+". A value of 0.33 gives "$50+" and 0.2 gives "1K". onValueChanged inverts the
        // mapping with fl = 1 + 7v.
        JoinInputSlider(
            value = (fl - 1f) / (8f - 1f), steps = 5, stringValue = {
                var s = "1K"
                if (it > 0.4) {
                    s = "\$100+"
                } else if (it > 0.2) {
                    s = "\$50+"
                }
                s
            }, valueRange = 0.2f..1f,
            Modifier
                .padding(vertical = 40.dp, horizontal = 20.dp), onValueChanged = { value ->
                fl = 1f + 7f * value
            })
    }

}
