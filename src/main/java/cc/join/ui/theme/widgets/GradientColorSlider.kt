/*
 * Draws a rounded card whose gradient background crossfades when the brush changes, with a large
 * value, a title, a fixed-height two-line description and a white slider on top. The composable
 * holds no state of its own: the caller passes the current value and its text, and receives each
 * drag through onValueChanged. A preview renders one sample configuration.
 */
package cc.join.ui.theme.widgets

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.R

/**
 * Stateless slider card. The caller must store the value it receives in onValueChanged and pass it
 * back as value, or the thumb will not stay where it was dragged. Steps counts the stops between
 * the two ends, so steps = 3 over 0f..4f snaps to 0, 1, 2, 3 and 4.
 */
@Composable
fun GradientColorSlider(
    value: Float,
    steps: Int,
    valueRange: ClosedFloatingPointRange<Float>,
    displayValue: String,
    title: String,
    description: String,
    brush: Brush,
    modifier: Modifier = Modifier,
    onValueChanged: (Float) -> Unit,
) {
    // Surface stacks its children like a Box. The minimum intrinsic height makes the card as tall
    // as the Column needs, so the background Box's fillMaxSize matches the content instead of
    // stretching to the parent's full height.
    Surface(
        modifier = modifier
            .height(IntrinsicSize.Min),
        shape = RoundedCornerShape(8.dp)
    ) {
        // Animated gradient background behind the content
        AnimatedContent(
            targetState = brush,
            transitionSpec = {
                fadeIn() togetherWith fadeOut()
            },
            label = "brush"
        ) {
            // The lambda receives the brush being shown, so during a transition the old and new
            // gradients fade across each other. AnimatedContent compares brushes by equality, so
            // passing an equal Brush starts no animation.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(it)
            )
        }
        // Declared after the background, so it is drawn on top of the gradient.
        Column(
            modifier = Modifier
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The text is shown exactly as passed, because value is never formatted here; the
            // caller keeps displayValue in step with value.
            Text(
                modifier = Modifier
                    .fillMaxWidth(),
                text = displayValue,
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
            // The 16dp bottom padding separates the title from the description area.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 16.dp),
                text = title,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            // The fixed 80dp height keeps the slider at the same vertical position whatever the
            // description's length.
            Box(
                modifier = Modifier
                    .height(80.dp),
                contentAlignment = Alignment.Center
            ) {
                // With both minLines and maxLines at 2, the text always takes two lines. Shorter
                // text leaves an empty second line, and longer text is cut off with an ellipsis.
                Text(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = description,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    minLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // Transparent tick colors hide the step markers. The same colors object is passed to
            // the Slider, the custom thumb and the custom track, so all three share one look.
            val colors = SliderDefaults.colors(
                thumbColor = Color.White,
                activeTrackColor = Color.White,
                activeTickColor = Color.Transparent,
                inactiveTrackColor = colorResource(R.color.gradient_color_slider_inactive_track),
                inactiveTickColor = Color.Transparent,
            )
            // The custom track is 2dp high, with no gap around the thumb and no stop indicator.
            // The thumb is a fixed 16dp circle.
            Slider(
                modifier = Modifier
                    .padding(top = 16.dp),
                colors = colors,
                value = value,
                onValueChange = { onValueChanged(it) },
                valueRange = valueRange,
                steps = steps,
                thumb = {
                    SliderDefaults.Thumb(
                        thumbSize = DpSize(16.dp, 16.dp),
                        interactionSource = remember { MutableInteractionSource() },
                        colors = colors,
                        enabled = true
                    )
                },
                track = {
                    SliderDefaults.Track(
                        sliderState = it,
                        modifier = Modifier
                            .height(2.dp),
                        enabled = true,
                        thumbTrackGapSize = 0.dp,
                        colors = colors,
                        drawStopIndicator = null
                    )
                }
            )
        }
    }
}

/**
 * The gradient runs from the top-left corner (0,0) to Offset.Infinite, which resolves to the
 * bottom-right of the drawn area, giving a diagonal blend.
 */
@Preview(showBackground = true)
@Composable
private fun GradientColorSliderPreview() {
    // Wraps the preview in the app theme so that it renders inside JoinTheme.
    JoinTheme {
        GradientColorSlider(
            value = 3f,
            steps = 4,
            valueRange = 0f..4f,
            displayValue = "2,3000",
            title = "Title",
            description = "Description",
            brush = Brush.linearGradient(
                listOf(
                    colorResource(R.color.gradient_color_slider_gradient_1_center_color_1),
                    colorResource(R.color.gradient_color_slider_gradient_1_center_color_2),
                    colorResource(R.color.gradient_color_slider_gradient_1_center_color_3),
                    colorResource(R.color.gradient_color_slider_gradient_1_center_color_4),
                    colorResource(R.color.gradient_color_slider_gradient_1_center_color_5),
                    colorResource(R.color.gradient_color_slider_gradient_1_center_color_6),
                    colorResource(R.color.gradient_color_slider_gradient_1_center_color_7),
                ), Offset(0f, 0f), Offset.Infinite
            ),
            onValueChanged = {}
        )
    }
}
