/*
 * Draws one workout interval as a full-width card whose background gradient comes from its zone,
 * with the zone title on top. Below the title, value rows pair the RPE with the duration and, when
 * showTarget is false, the heart-rate description with the target value. Each value row is
 * followed by a dimmed label row that uses the same weight modifier, so each label sits under its
 * value. DurationText spells out a duration as a minutes part and a seconds part, and titleFor
 * picks the zone's localized title. Callers pass every text already formatted, and the card only
 * lays them out.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.WorkoutZone
import cc.join.features.workouts.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.horizontalGradientBrushFor
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Emits up to four baseline-aligned Texts into the caller's Row. It extends RowScope because
 * alignByBaseline is only available there.
 */
@Composable
private fun RowScope.DurationText(
    duration: Duration,
    style: TextStyle,
    unitStyle: TextStyle,
) {
    // With three lambda parameters, toComponents folds hours into minutes, so 4 h 32 min 4 s
    // arrives as minutes 272 and seconds 4, and nanoseconds are dropped.
    duration.toComponents { minutes, seconds, _ ->
        if (minutes > 0) {
            // A zero or negative minute part is left out entirely, so 45 s shows only the seconds
            // pair and a zero duration shows nothing.
            Text(
                text = "$minutes",
                modifier = Modifier
                    .padding(end = 4.dp)
                    .alignByBaseline(),
                style = style,
                color = MaterialTheme.colorScheme.onSurface,
            )
            // The 8.dp end padding separates the minutes unit from the seconds number that may
            // follow. The unit is lowercased and dimmed to 0.8 alpha.
            Text(
                text = stringResource(R.string.duration_minutes).lowercase(),
                modifier = Modifier
                    .padding(end = 8.dp)
                    .alignByBaseline()
                    .alpha(0.8f),
                style = unitStyle,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        // This check is independent of the minutes branch, so 5 min 0 s renders only the minutes
        // pair.
        if (seconds > 0) {
            Text(
                text = "$seconds",
                modifier = Modifier
                    .padding(end = 4.dp)
                    .alignByBaseline(),
                style = style,
                color = MaterialTheme.colorScheme.onSurface,
            )
            // There is no end padding here because nothing follows the seconds unit in this Row.
            Text(
                text = stringResource(R.string.duration_seconds).lowercase(),
                modifier = Modifier
                    .alignByBaseline()
                    .alpha(0.8f),
                style = unitStyle,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }
}

@Composable
fun WorkoutIntervalCard(
    rpe: String,
    duration: Duration,
    heartRateTargetDescription: String,
    targetDescription: String,
    targetUnit: String,
    targetDescriptionPostfix: String,
    showTarget: Boolean,
    zone: WorkoutZone,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(horizontalGradientBrushFor(zone))
            .padding(horizontal = 16.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This is the style for values, while labels and units use fontStyle at 12 sp so the two
        // read as value and caption.
        val headlineStyle = MaterialTheme.typography.titleLarge.copy(
            fontSize = 18.sp
        )
        val fontStyle = MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp)
        // Column weight, shared by the texts and nested rows below
        val weight = Modifier.weight(1f)
        // The title comes from the zone alone, not from any text parameter.
        Text(
            text = titleFor(zone),
            style = headlineStyle,
            color = MaterialTheme.colorScheme.onSurface,
        )

        // RPE
        Row(
            modifier = Modifier
                .padding(top = 24.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The RPE value fills the left half and the duration the right half, matching
            // rpe_label and duration_label in the label row below.
            Text(
                text = rpe,
                style = headlineStyle,
                modifier = weight,
                color = MaterialTheme.colorScheme.onSurface,
            )

            // Duration
            Row(
                modifier = weight,
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // A nested Row lets the duration's number and unit Texts align by baseline while
                // the pair as a whole takes the right half.
                DurationText(
                    duration = duration,
                    style = headlineStyle,
                    unitStyle = fontStyle,
                )
            }
        }
        // Alpha on the Row dims both labels together rather than each Text separately.
        Row(
            modifier = Modifier
                .padding(top = 8.dp)
                .alpha(0.8f),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Text(
                text = stringResource(R.string.rpe_label),
                style = fontStyle,
                modifier = weight,
                color = MaterialTheme.colorScheme.onSurface,
            )
            Text(
                text = stringResource(R.string.duration_label),
                style = fontStyle,
                modifier = weight,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }

        // The target section is only shown while showTarget is false
        if (!showTarget) {
            // Divider
            Divider(
                modifier = Modifier
                    .padding(vertical = 16.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
            )

            // HR Target
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = heartRateTargetDescription,
                    style = headlineStyle,
                    modifier = weight,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // The target value and its optional postfix share the right half and align by
                // baseline, as the parts in DurationText do.
                Row(
                    modifier = weight,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(
                        text = targetDescription,
                        style = headlineStyle,
                        modifier = Modifier.alignByBaseline(),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    // An empty postfix skips the Text, so its 4.dp start padding leaves no gap.
                    if (targetDescriptionPostfix.isNotEmpty()) {
                        Text(
                            text = targetDescriptionPostfix,
                            style = fontStyle,
                            modifier = Modifier
                                .alignByBaseline()
                                .padding(start = 4.dp)
                                .alpha(0.8f),
                            color = MaterialTheme.colorScheme.onSurface,
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .alpha(0.8f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The heart-rate label sits under heartRateTargetDescription in the left half.
                Text(
                    text = stringResource(R.string.heart_rate_target_label),
                    style = fontStyle,
                    modifier = weight,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // targetUnit is shown as a caption under the target value, in the right half of
                // the label row.
                Text(
                    text = targetUnit,
                    style = fontStyle,
                    modifier = weight,
                    color = MaterialTheme.colorScheme.onSurface,
                )
            }
        }
    }
}

/**
 * This is an exhaustive when expression, so a new WorkoutZone constant will not compile until it
 * gets a title string here.
 */
@Composable
private fun titleFor(zone: WorkoutZone): String = when (zone) {
    WorkoutZone.Recovery -> stringResource(R.string.zone_recovery)
    WorkoutZone.Endurance -> stringResource(R.string.zone_endurance)
    WorkoutZone.Tempo -> stringResource(R.string.zone_tempo)
    WorkoutZone.Threshold -> stringResource(R.string.zone_threshold)
    WorkoutZone.Vo2Max -> stringResource(R.string.zone_vo2max)
}

@Preview(showBackground = true)
@Composable
private fun WorkoutIntervalCardPreview() {
    JoinTheme {
        // One card is rendered for every WorkoutZone constant, stacked in the preview.
        WorkoutZone.values().forEach {
            // showTarget is true here, so each preview shows only the title, RPE and duration
            // rows. The random ranges give RPE 1 to 10, target 21 to 75 and postfix 1 to 4, drawn
            // again on each render. The duration shows as 272 min 4 s.
            WorkoutIntervalCard(
                rpe = (1..10).random().toString(),
                duration = 4.toDuration(DurationUnit.HOURS) +
                        32.toDuration(DurationUnit.MINUTES) +
                        4.toDuration(DurationUnit.SECONDS),
                heartRateTargetDescription = "HR (bpm)",
                targetDescription = (21..75).random().toString(),
                targetUnit = "Lorem ipsum dolor sit amet, consectetur adipiscing elit.",
                targetDescriptionPostfix = "${Random.nextInt(1, 5)}",
                zone = it,
                showTarget = true,
            )
            // An enum's hashCode is identity-based, so which cards get a 24.dp gap after them can
            // change between runs. Using mod keeps the result at 0 or 1 even for negative hashes.
            if (it.hashCode().mod(2) == 0) {
                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }
}
