/*
 * Holds ready-made composable lambdas as fields of one object, so each lambda is built once and
 * then reused by whatever shows it. None of them keeps state between calls. Two lambdas draw plain
 * labels from string resources, one draws the explanation for a given running experience, and one
 * draws a tooltip. The last renders the whole settings screen for a preview, with a fixed Loaded
 * state, through a view model whose handlers do nothing.
 */
package cc.join.features.running.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.RunningExperience
import cc.join.features.running.R
import cc.join.fromKilometersPerHour
import cc.join.ui.theme.widgets.JoinTooltip
import kotlin.time.Duration.Companion.minutes

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletons {
    /**
     * The 16 dp horizontal padding sits on the text itself, inside the caller's row.
     */
    val paceCalculatorButtonContent: @Composable (RowScope.() -> Unit) =
        @Composable
        {
            Text(
                text = stringResource(R.string.e),
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }

    /**
     * The text comes from explanationStringFor for the given experience. minLines = 2 keeps the
     * height of two lines even when an explanation fits on one.
     */
    val experienceExplanation: @Composable ((RunningExperience) -> Unit) =
        @Composable { state ->
            val explanation = explanationStringFor(state)
            Text(
                text = explanation,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Start,
                minLines = 2,
            )
        }

    /**
     * Hands its own TooltipScope receiver to JoinTooltip, together with two string resource ids.
     */
    val lambda3: @Composable (TooltipScope.() -> Unit) =
        @Composable {
            JoinTooltip(
                this,
                R.string.H,
                R.string.G,
            )
        }

    val lambda4: @Composable (RowScope.() -> Unit) =
        @Composable {
            Text(
                text = stringResource(R.string.A),
            )
        }

    val loadedScreenPreview: @Composable (() -> Unit) =
        @Composable {
            // The threshold pace is 13 km/h and the suggested pace is 12 km/h, so the profile is
            // not near its suggested pace. The 10 km time is null to show that case.
            val profile =
                Profile(
                    runningExperience = RunningExperience.ADVANCED,
                    runningFrequency = 1,
                    thresholdPace = 13.fromKilometersPerHour(),
                    suggestedThresholdPace = 12.fromKilometersPerHour(),
                    duration5km = 30.minutes,
                    duration10km = null,
                )
            // The five booleans are passed by position. Their meaning comes from the parameter
            // order of State.Loaded, so reordering that constructor changes this preview without
            // any error.
            RunningSettingsScreen(
                viewModel =
                    PreviewRunningSettingsViewModel(
                        value =
                            RunningSettingsViewModel.State.Loaded(
                                profile,
                                true,
                                false,
                                false,
                                false,
                                false,
                            ),
                    ),
                modifier = Modifier.fillMaxSize(),
            )
        }
}
