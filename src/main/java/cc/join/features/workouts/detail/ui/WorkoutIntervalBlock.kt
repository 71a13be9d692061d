/*
 * Draws one workout block as a vertical stack of interval cards inside a column clipped to rounded
 * corners. For each interval, two private helpers turn the chosen visibility mode into heart-rate
 * and target text, and the card gets a flag when only RPE is shown. When the block repeats more
 * than once, a pill badge with the repeat count is laid over the last card. A themed preview is
 * also declared.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.ui.theme.JoinTheme

@Composable
fun WorkoutIntervalBlock(
    workoutBlock: WorkoutDetails.Block,
    workoutBlocksVisibility: WorkoutBlocksVisibility,
    modifier: Modifier = Modifier,

    ) {
    Column(
        modifier = modifier.clip(RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The index is used only to find the last interval, so the repeat badge appears once per
        // block rather than on every card.
        workoutBlock.intervals.forEachIndexed { index: Int, interval: WorkoutDetails.Block.Interval ->
            Box(contentAlignment = Alignment.TopStart) {
                // The arguments are positional, so their order must match WorkoutIntervalCard's
                // parameter list exactly. Reordering them silently swaps strings of the same type.
                WorkoutIntervalCard(
                    interval.rpeDescription,
                    interval.duration,
                    heartRateDescriptionFor(interval, workoutBlocksVisibility),
                    targetDescriptionFor(interval, workoutBlocksVisibility),
                    interval.targetLabel(),
                    interval.targetDescriptionPostfix(),
                    workoutBlocksVisibility == WorkoutBlocksVisibility.RPEOnly,
                    interval.zone,
                )

                // Repetition badge on the last interval of a repeated block
                if (workoutBlock.repetitions > 1 && index == workoutBlock.intervals.size - 1) {
                    // This Box sits in the same Box as the card and is aligned TopEnd, so it
                    // overlaps the card's top-right corner. The y offset of -16dp is half the 32dp
                    // minimum height, which lifts the badge so it straddles the card's top edge.
                    // RoundedCornerShape(100) is a percentage, which gives a fully rounded pill.
                    Box(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .offset(y = (-16).dp)
                            .sizeIn(minWidth = 32.dp, minHeight = 32.dp)
                            .background(
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(100)
                            )
                            .align(Alignment.TopEnd),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // For example, 3 repetitions shows "3x". The 16dp horizontal padding makes
                        // the badge wider than its 32dp minimum.
                        Text(
                            "${workoutBlock.repetitions}x",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .padding(horizontal = 16.dp),
                            fontSize = 16.sp,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The when covers all three visibility modes without an else branch. A new mode therefore has to
 * be handled here before the code compiles.
 */
@Composable
private fun heartRateDescriptionFor(
    interval: WorkoutDetails.Block.Interval,
    visibility: WorkoutBlocksVisibility,
): String = when (visibility) {
    // RPEOnly yields an empty string, and the card also receives the RPEOnly flag.
    WorkoutBlocksVisibility.RPEOnly -> ""
    WorkoutBlocksVisibility.Absolute -> interval.absoluteHeartRateTargetDescription()
    WorkoutBlocksVisibility.Relative -> interval.relativeHeartRateTargetDescription()
}

/**
 * This mirrors heartRateDescriptionFor for the target text, using the absolute or relative
 * description.
 */
@Composable
private fun targetDescriptionFor(
    interval: WorkoutDetails.Block.Interval,
    visibility: WorkoutBlocksVisibility,
): String = when (visibility) {
    WorkoutBlocksVisibility.RPEOnly -> ""
    WorkoutBlocksVisibility.Absolute -> interval.absoluteTargetDescription()
    WorkoutBlocksVisibility.Relative -> interval.relativeTargetDescription()
}

@Preview(showBackground = true, backgroundColor = 0x333333)
@Composable
private fun WorkoutIntervalCardPreview() {
    JoinTheme {

        // The column has no children, so the preview shows only the themed background.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

        }
    }
}
