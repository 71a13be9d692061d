/*
 * Shows a goal heading: a dimmed small subtitle stacked over a bold title, with both texts
 * switching on completion.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.features.smarttraining.R

@Composable
fun GoalTitleView(
    isCompleted: Boolean,
    goalName: String,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // One flag picks both texts, so subtitle and title always change together.
        val subtitle = if (isCompleted) stringResource(R.string.E) else stringResource(R.string.O)
        // When completed, goalName is ignored and a resource string is shown instead.
        val title = if (isCompleted) stringResource(R.string.D) else goalName

        // Alpha 0.8 draws the white subtitle at 80% opacity; the 8 dp bottom padding separates it
        // from the title.
        Text(
            text = subtitle,
            modifier = Modifier
                .alpha(0.8f)
                .padding(bottom = 8.dp),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )

        Text(
            text = title,
            color = Color.White,
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
