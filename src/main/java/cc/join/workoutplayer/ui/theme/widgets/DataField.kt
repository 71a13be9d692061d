/*
 * Draws a rounded, bordered card that shows a reading as a large value with its label underneath,
 * plus an optional subtitle and icon beside the value. A ConstraintLayout packs the value and
 * label into a vertical chain. The subtitle and icon stay outside that chain and hang off the
 * value's right edge, with the icon after the subtitle when both exist. The preview renders a
 * sample inside the app theme.
 */
package cc.join.workoutplayer.ui.theme.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ChainStyle
import androidx.constraintlayout.compose.ConstraintLayout
import cc.join.ui.theme.WorkoutPlayerTheme

@Composable
fun DataFieldView(
    modifier: Modifier = Modifier,
    key: String,
    value: String,
    subtitle: String? = null,
    @DrawableRes iconRes: Int? = null,
) {
    // The border is applied before the padding, so the 5 dp inset sits inside the 2 dp outline.
    ConstraintLayout(
        modifier = modifier
            .border(
                width = 2.dp,
                color = MaterialTheme.colorScheme.outline,
                shape = RoundedCornerShape(8.dp),
            )
            .padding(5.dp),
    ) {
        // Create references for the composables to constrain
        val (dataValue, keyValue, subtitleValue, iconValue) = createRefs()
        // Stack the value and key into a packed vertical chain
        createVerticalChain(dataValue, keyValue, chainStyle = ChainStyle.Packed)
        // The tabular-figures font feature gives every digit the same width, so a value changing
        // from 99 to 101 keeps its digits in fixed columns.
        Text(
            modifier = Modifier.constrainAs(dataValue) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                bottom.linkTo(keyValue.top)
            },
            text = value,
            textAlign = TextAlign.Start,
            style =
                MaterialTheme.typography.titleLarge.copy(
                    fontFeatureSettings = "tnum",
                ),
        )
        // Created only when a subtitle is given; its baseline is pinned to the value's baseline so
        // the smaller text sits on the same line as the number.
        subtitle?.let {
            Text(
                modifier = Modifier
                    .padding(start = 2.dp)
                    .constrainAs(subtitleValue) {
                        baseline.linkTo(dataValue.baseline)
                        start.linkTo(dataValue.end)
                    },
                text = it,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        iconRes?.let {
            Icon(
                painter =
                    painterResource(it),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(16.dp)
                    .constrainAs(iconValue) {
                        top.linkTo(dataValue.top)
                        bottom.linkTo(dataValue.bottom)
                        // Without a subtitle, the icon attaches to the value's end; with one, it
                        // follows the subtitle. Either way it is centred vertically on the value.
                        start.linkTo(if (subtitle != null) subtitleValue.end else dataValue.end)
                    },
                tint = Color.Unspecified,
                contentDescription = null,
            )
        }

        // fillMaxWidth together with TextAlign.Start keeps the faded label flush left under the
        // value.
        Text(
            modifier = Modifier
                .alpha(alpha = 0.5f)
                .fillMaxWidth()
                .constrainAs(keyValue) {
                    top.linkTo(dataValue.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
            text = key.lowercase(),
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.titleLarge,
            fontSize = 16.sp,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

@Preview
@Composable
private fun DataFieldViewPreview() {
    WorkoutPlayerTheme {
        DataFieldView(key = "BPM", value = "101", subtitle = "Max: 150")
    }
}
