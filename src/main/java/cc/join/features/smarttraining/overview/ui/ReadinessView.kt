/*
 * Renders a training-readiness value as one of two layouts. The three not-available states show an
 * icon beside a title and a dimmed description. The three available states show a coloured chip, a
 * chip that calls onEditClick, and a one-line description. ReadinessView picks the layout and
 * resolves its strings and colours from resources, while the two private layouts only arrange what
 * they receive.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.TrainingReadiness
import cc.join.features.smarttraining.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinChip

@Composable
private fun AvailableView(chipText: String, chipColor: Color, description: String, onEditClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The chip text is uppercased at display time, so it shows in capitals whatever the
            // casing of the resource string.
            JoinChip(chipText.uppercase(), containerColor = chipColor, contentColor = MaterialTheme.colorScheme.primary)
            // A Spacer sized only by padding takes 8dp on each side, which leaves a 16dp gap
            // between the chips and gives the row a minimum height of 16dp.
            Spacer(modifier = Modifier.padding(8.dp))
            // Only this second chip gets a click handler, so it is the one place in this layout
            // that triggers onEditClick.
            JoinChip(stringResource(R.string.l).uppercase(), onClick = onEditClick)
        }
        // With maxLines = 1 and the default overflow, a longer description is cut off after its
        // first line rather than wrapping.
        Text(text = description,
            modifier = Modifier
                .padding(top = 8.dp),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
        )
    }
}

@Composable
private fun NotAvailableView(title: String, description: String, isWarning: Boolean, modifier: Modifier = Modifier) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // A null contentDescription keeps the icon out of accessibility output, and
        // Color.Unspecified leaves the drawable's own colours untinted.
        Icon(painter = painterResource(if (isWarning) R.drawable.e else R.drawable.d), contentDescription = null, tint = Color.Unspecified)
        Spacer(modifier = Modifier.size(16.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .padding(top = 8.dp),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
            // The description matches the title in size and weight, so the 0.4 alpha is what sets
            // it apart visually.
            Text(
                text = description,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .alpha(0.4f),
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
        }
    }
}

@Composable
fun ReadinessView(readiness: TrainingReadiness, onEditClick: () -> Unit, modifier: Modifier = Modifier) {
    when(readiness) {
        // Only this state passes isWarning = true. The two feedback-given states below share the
        // same description and differ only in their title.
        TrainingReadiness.NOT_AVAILABLE_MISSING_FEEDBACK -> NotAvailableView(stringResource(R.string.x), stringResource(R.string.y), true, modifier)
        TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN -> NotAvailableView(stringResource(R.string.s), stringResource(R.string.t), false, modifier)
        TrainingReadiness.NOT_AVAILABLE_FEEDBACK_GIVEN_NO_TRAINING -> NotAvailableView(stringResource(R.string.u), stringResource(R.string.t), false, modifier)
        // The not-available branches never receive onEditClick, so the edit chip appears only for
        // these three states.
        TrainingReadiness.NOT_READY -> AvailableView(stringResource(R.string.z), colorResource(R.color.f), stringResource(R.string.z), onEditClick, modifier)
        TrainingReadiness.READY_TO_TRAIN -> AvailableView(stringResource(R.string.A), colorResource(R.color.h), stringResource(R.string.B), onEditClick, modifier)
        TrainingReadiness.FULLY_READY -> AvailableView(stringResource(R.string.v), colorResource(R.color.g), stringResource(R.string.w), onEditClick, modifier)
    }
}

@Preview(showBackground = true)
@Composable
private fun ReadinessViewPreview() {
    JoinTheme {
        // An empty lambda is passed because the preview has nothing to edit.
        ReadinessView(TrainingReadiness.FULLY_READY, {})
    }
}
