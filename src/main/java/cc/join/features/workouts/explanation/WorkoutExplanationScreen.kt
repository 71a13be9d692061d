/*
 * Renders a scrolling explanation screen: a fixed heading, the three texts chosen by the given
 * WorkoutExplanationType, three more fixed text pairs, and then an interactive slider over 2..10.
 * The slider value is held in remembered state. Each change recomposes the screen, builds an Rpe
 * from the truncated, clamped value, and uses it to look up a title and description through
 * titleFor and descriptionFor and a gradient brush from its zone. Back navigation is left to the
 * caller through onBackPressed. A preview shows the screen with ATHLETIC_PROFILE.
 */
package cc.join.features.workouts.explanation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.Rpe
import cc.join.features.workouts.R
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.GradientColorSlider
import cc.join.ui.theme.widgets.JoinTopAppBar
import cc.join.ui.theme.widgets.horizontalGradientBrushFor
import kotlin.math.roundToInt

/**
 * The caller chooses the texts through workoutExplanationType and the back action through
 * onBackPressed; modifier is applied only to the Scaffold.
 */
@Composable
fun WorkoutExplanationScreen(
    workoutExplanationType: WorkoutExplanationType,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same ScrollState goes to both the top bar and the Column below, so both work from one
    // scroll position.
    val scrollState = rememberScrollState()
    Scaffold(
        modifier = modifier,
        topBar = {
            JoinTopAppBar(
                onBackPressed,
                scrollState = scrollState
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(top = paddingValues.calculateTopPadding())
                .fillMaxSize()
                .padding(horizontal = 16.dp)
                .verticalScroll(scrollState)
        ) {
            // Only the Scaffold's top padding is applied to the column. One-line headings are cut
            // with an ellipsis instead of wrapping.
            Text(
                text = stringResource(R.string.X),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 16.dp, bottom = 48.dp)
            )

            // The title comes from workoutExplanationType and is shown at 14sp. Its subtitle and
            // body follow.
            Text(
                text = stringResource(workoutExplanationType.titleRes),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 48.dp)
            )

            // A 16sp single-line subtitle is followed by a 14sp paragraph with 48dp below it, and
            // the three fixed pairs after this repeat that pattern.
            Text(
                text = stringResource(workoutExplanationType.subtitleRes),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            Text(
                text = stringResource(workoutExplanationType.bodyRes),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 48.dp)
            )

            Text(
                text = stringResource(R.string.Q),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            Text(
                text = stringResource(R.string.P),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 48.dp)
            )

            Text(
                text = stringResource(R.string.W),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(bottom = 16.dp)
            )

            Text(
                text = stringResource(R.string.V),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 48.dp)
            )

            // Starts at a random whole value between 2 and 10
            var sliderValue by remember {
                // Math.random() is in [0,1), so the product plus 2 is in [2,10) and roundToInt
                // gives 2..10; for example, 0.3 gives 4.4, which is stored as 4f. remember keeps
                // this draw across recompositions.
                mutableFloatStateOf((Math.random() * 8 + 2).roundToInt().toFloat())
            }
            // toInt truncates the float, so 7.6f becomes 7, and coerceIn keeps the result in 2..10
            // so that titleFor and descriptionFor always reach a numbered branch. The Rpe is
            // rebuilt on every recomposition.
            val rpe = Rpe(sliderValue.toInt().coerceIn(2, 10))
            // onValueChanged writes sliderValue, which recomposes this block so that the shown
            // number, title, description and brush follow the new value. If steps counts the stops
            // between the ends, 7 steps over 2f..10f give nine stops, one for each whole value.
            GradientColorSlider(
                value = sliderValue,
                steps = 7,
                valueRange = 2f..10f,
                displayValue = sliderValue.toInt().toString(),
                title = titleFor(rpe),
                description = descriptionFor(rpe),
                brush = horizontalGradientBrushFor(rpe.zone),
                onValueChanged = { sliderValue = it },
                modifier = Modifier.fillMaxWidth()
            )

            // Leaves 96dp of empty space below the slider at the end of the scrolled content.
            Spacer(Modifier.size(96.dp))
        }
    }
}

/**
 * Shows the screen inside JoinTheme with ATHLETIC_PROFILE texts and a back handler that does
 * nothing.
 */
@Preview
@Composable
private fun WorkoutExplanationScreenPreview() {
    JoinTheme {
        WorkoutExplanationScreen(
            workoutExplanationType = WorkoutExplanationType.ATHLETIC_PROFILE,
            onBackPressed = {}
        )
    }
}

@Composable
private fun descriptionFor(rpe: Rpe): String {
    // Maps each Rpe value from 2 to 10 to its own string. The else branch applies only outside
    // that range, which the caller's coerceIn rules out, and it reuses the entry for 2.
    return stringResource(
        when (rpe.value) {
            2 -> R.string.v
            3 -> R.string.w
            4 -> R.string.x
            5 -> R.string.y
            6 -> R.string.z
            7 -> R.string.A
            8 -> R.string.B
            9 -> R.string.C
            10 -> R.string.D
            else -> R.string.v
        }
    )
}

@Composable
private fun titleFor(rpe: Rpe): String {
    // Works like descriptionFor but returns the title strings, so both functions need a branch for
    // every value the slider can produce.
    return stringResource(
        when (rpe.value) {
            2 -> R.string.m
            3 -> R.string.n
            4 -> R.string.o
            5 -> R.string.p
            6 -> R.string.q
            7 -> R.string.r
            8 -> R.string.s
            9 -> R.string.t
            10 -> R.string.u
            else -> R.string.m
        }
    )
}
