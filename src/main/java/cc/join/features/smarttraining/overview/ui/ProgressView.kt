/*
 * Shows a progress badge next to a column of figures. The left half is a Canvas with two nested
 * squares, each drawn as a faint outline with a round-capped arc over it. The outer arc sweeps by
 * correctProgress and the inner arc by partialProgress, both read as percentages. The right half
 * lists totalPoints with a percent sign and correctProgress under two uppercase labels. The Box
 * and Column split the row width equally, and the canvas sizes its drawing from the height the row
 * gives it.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.features.smarttraining.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.utils.dpToPx

/**
 * correctProgress and partialProgress map 0 to 100 onto a full turn, while totalPoints is only
 * printed.
 */
@Composable
fun ProgressView(totalPoints: Int, correctProgress: Int, partialProgress: Int, modifier: Modifier = Modifier) {
    // IntrinsicSize.Max sets the row to its tallest child's intrinsic height, and fillMaxHeight
    // lets both halves take that height, so the drawing is sized from the row's height.
    Row(
        modifier = modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Progress Box
        val lineWidth = 8.dp.dpToPx()
        // Both values are converted to pixels because every size and offset inside onDraw is in
        // pixels.
        val lineSpacing = 3.dp.dpToPx()
        // The scheme's secondary color goes to the outer square and arc, and the scheme's primary
        // color goes to the inner ones.
        val primaryColor = MaterialTheme.colorScheme.secondary
        val secondaryColor = MaterialTheme.colorScheme.primary
        Box(modifier = Modifier
            .weight(1f)
            .fillMaxHeight(), contentAlignment = Alignment.Center) {
            // The remember keys cover every value the drawing reads, so a change to any of them
            // rebuilds the lambda. totalPoints is not read here.
            Canvas(
                modifier = Modifier.fillMaxHeight(),
                onDraw = remember(lineWidth, lineSpacing, primaryColor, secondaryColor, correctProgress, partialProgress) {
                    {
                        // square drawing area based on the canvas height
                        val rectSize = Size(size.height - lineWidth, size.height - lineWidth)
                        // A stroke is centred on its path, so insetting by half the stroke width
                        // and shrinking by the full width keeps the outer edge at the canvas
                        // height. At a height of 100px with an 8px line, this gives a 92px square
                        // at (4, 4).
                        val rectOffset = Offset(lineWidth / 2, lineWidth / 2)
                        // At 5% alpha this outline is a faint track under the arc.
                        drawRect(
                            color = primaryColor,
                            topLeft = rectOffset,
                            size = rectSize,
                            style = Stroke(width = lineWidth),
                            alpha = 0.05f
                        )
                        // Starts at 12 o'clock and sweeps clockwise by 3.6 degrees per percent of
                        // correct progress, so 25 gives 90 degrees.
                        drawArc(
                            color = primaryColor,
                            startAngle = -90f,
                            sweepAngle = 360f * correctProgress * 0.01f,
                            useCenter = false,
                            topLeft = rectOffset,
                            size = rectSize,
                            style = Stroke(width = lineWidth, cap = StrokeCap.Round)
                        )

                        // The inner square is inset by one stroke plus the spacing on every side.
                        // Continuing the example, it is 92 − 16 − 6 = 70px.
                        val primaryProcessRectSize = Size(rectSize.height - lineWidth * 2 - lineSpacing * 2, rectSize.height - lineWidth * 2 - lineSpacing * 2)
                        // The offset is 4 + 8 + 3 = 15px, so the inner stroke's outer edge at 11px
                        // sits 3px inside the outer stroke's inner edge at 8px.
                        val primaryProcessRectOffset = Offset(1.5f * lineWidth + lineSpacing, 1.5f * lineWidth + lineSpacing)
                        // bg rect
                        drawRect(
                            color = secondaryColor,
                            topLeft = primaryProcessRectOffset,
                            size = primaryProcessRectSize,
                            alpha = 0.05f,
                            style = Stroke(width = lineWidth)
                        )
                        // process rect
                        drawArc(
                            color = secondaryColor,
                            startAngle = -90f,
                            sweepAngle = 360 * partialProgress * 0.01f,
                            useCenter = false,
                            topLeft = primaryProcessRectOffset,
                            size = primaryProcessRectSize,
                            style = Stroke(width = lineWidth, cap = StrokeCap.Round)
                        )
                    }
                }
            )
        }

        // With weight 1f on both halves, the text column always gets the same width as the ring
        // box.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            Text(text = stringResource(R.string.P).uppercase(), color = MaterialTheme.colorScheme.onSurface, fontSize = 10.sp, fontWeight = FontWeight.Medium)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // alignByBaseline on both Texts puts the 12sp "%" on the 20sp number's baseline
                // rather than centering it vertically.
                Text(text = totalPoints.toString(), color = colorResource(id = R.color.e), fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.alignByBaseline())
                Text(text = "%", color = colorResource(id = R.color.e), fontSize = 12.sp, fontWeight = FontWeight.Bold, modifier = Modifier.alignByBaseline())
            }
            Spacer(modifier = Modifier.width(8.dp))
            Text(text = stringResource(R.string.C).uppercase(), color = MaterialTheme.colorScheme.onSurface, fontSize = 10.sp, fontWeight = FontWeight.Medium)
            // correctProgress is printed as a plain number, with no unit after it.
            Text(text = correctProgress.toString(), color = colorResource(id = R.color.d), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * With these sample values, the outer arc sweeps 360 × 0.82 = 295.2 degrees and the inner arc
 * sweeps 360 × 0.43 = 154.8 degrees.
 */
@Preview
@Composable
private fun ProgressViewPreview() {
    // JoinTheme supplies the MaterialTheme color scheme that the rings and labels read.
    JoinTheme {
        ProgressView(
            totalPoints = 1870,
            correctProgress = 82,
            partialProgress = 43
        )
    }
}
