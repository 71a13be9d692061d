/*
 * Holds composable lambdas built once and reused: the label shown inside the primary button and a
 * preview that renders the whole screen with a fixed state.
 */
package cc.join.features.running.pacecalculator

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cc.join.features.running.R
import kotlin.time.Duration.Companion.minutes

internal object ComposableSingletonsRunningPaceCalculatorScreen {
    /**
     * The RowScope receiver lets this lambda fill a slot whose content runs in a row, and the 16
     * dp horizontal padding spaces the localized label from the slot's edges.
     */
    val primaryButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.pace_calculator_primary_button),
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }

    /**
     * Uses the preview view model, so the rendered screen shows a 20-minute and a 40-minute
     * duration and no user action changes it.
     */
    val previewContent: @Composable () -> Unit = {
        RunningPaceCalculatorScreen(
            viewModel = PreviewRunningPaceCalculatorViewModel(
                value = RunningPaceCalculatorViewModel.State(20.minutes, 40.minutes, null, null, false, false),
            ),
            modifier = Modifier.fillMaxSize(),
        )
    }
}
