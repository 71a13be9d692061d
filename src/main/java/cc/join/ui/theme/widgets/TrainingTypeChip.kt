/*
 * Shows a small training-type badge under a heading, or nothing at all. TrainingTypeChip returns
 * early when there is no type or when the type equals the current selection. Otherwise, whether a
 * selection exists decides both the heading resource and whether a leading icon appears, and the
 * label text is picked per enum value and uppercased. The preview renders the state with no
 * selection.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.TrainingType
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.R

@Composable
fun TrainingTypeChip(
    selected: TrainingType?,
    type: TrainingType?,
    modifier: Modifier = Modifier,
) {
    // A null type renders an empty composable, which takes no space in the parent layout.
    if (type == null) {
        return
    }
    // Skips the chip when it would repeat the current selection. The case where both are null
    // never reaches here, because of the check above.
    if (selected == type) {
        return
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier,
    ) {
        Text(
            text =
                stringResource(
                    if (selected == null) {
                        R.string.K
                    } else {
                        R.string.F
                    },
                ),
            fontWeight = FontWeight.Medium,
            fontSize = 14.sp,
            color = Color.Black.copy(alpha = 0.8f),
            maxLines = 2,
        )

        // The padding before clip leaves a 16 dp gap above the pill. The padding after background
        // insets the content, so the tinted area is 8 dp taller and 32 dp wider than the label
        // row.
        Row(
            modifier =
                Modifier
                    .padding(top = 16.dp)
                    .clip(
                        RoundedCornerShape(16.dp),
                    ).background(Color.Black.copy(alpha = 0.2f))
                    .padding(vertical = 4.dp, horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The leading icon appears only when a selection exists, which matches the heading
            // switch above.
            if (selected != null) {
                Icon(
                    modifier =
                        Modifier
                            .padding(end = 8.dp)
                            .size(14.dp),
                    painter = painterResource(R.drawable.f),
                    contentDescription = null,
                    tint = colorResource(R.color.b),
                )
            }
            Text(
                text =
                    stringResource(
                        when (type) {
                            TrainingType.ENDURANCE -> R.string.l
                            TrainingType.TEMPO -> R.string.n
                            TrainingType.THRESHOLD -> R.string.o
                            TrainingType.VO2MAX -> R.string.p
                            TrainingType.STRENGTH -> R.string.m
                        },
                    ).uppercase(),
                fontWeight = FontWeight.Normal,
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

@Composable
@Preview(showBackground = true)
private fun TrainingTypeChipPreview() {
    JoinTheme {
        TrainingTypeChip(selected = null, type = TrainingType.ENDURANCE)
    }
}
