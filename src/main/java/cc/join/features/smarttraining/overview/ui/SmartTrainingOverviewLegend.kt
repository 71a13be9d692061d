/*
 * Renders a legend panel as a 24dp-padded column with a semibold 16sp text line above a single
 * entry row. The row places a 6dp circular dot, coloured from a resource, before a single-line
 * label drawn at 80% opacity.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.features.smarttraining.R

internal object SmartTrainingOverviewLegend {
    /**
     * A plain composable lambda, so it can be passed wherever a () -> Unit content slot is
     * expected.
     */
    val content: @Composable () -> Unit = {
        Column(modifier = Modifier.padding(24.dp)) {
            Text(
                text = "",
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                minLines = 1,
            )
            // Legend entry: a small coloured dot followed by its label
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Padding comes before size, so the 16dp end gap lies outside the dot and the
                // circle is drawn only in the 6dp area, for a footprint 22dp wide.
                Spacer(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(6.dp)
                        .background(colorResource(R.color.smart_training_legend_dot), CircleShape),
                )
                // weight(1f) gives the label the rest of the row's width after the dot, and
                // maxLines = 1 keeps it to one line within that width.
                Text(
                    text = stringResource(R.string.smart_training_legend_label),
                    modifier = Modifier
                        .weight(1f)
                        .alpha(0.8f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    maxLines = 1,
                )
            }
        }
    }
}
