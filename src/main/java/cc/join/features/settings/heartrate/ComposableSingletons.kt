/*
 * Keeps two composable lambdas as single shared instances. One is a button label that shows a
 * string resource with 16 dp horizontal padding. The other is a preview that draws the heart-rate
 * settings screen from a fixed loaded state, supplied through a preview view model instead of a
 * live one.
 */
package cc.join.features.settings.heartrate

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cc.join.features.settings.R
import cc.join.toHeartRate

object ComposableSingletons {

    /**
     * Typed as a RowScope extension so it can be passed straight in as a row-based button content
     * slot.
     */
    val buttonLabelLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.heart_rate_settings_primary_button),
            modifier = Modifier.padding(horizontal = 16.dp)
        )
    }

    // Preview content: a loaded state whose current and original settings are the same
    val previewLambda: @Composable () -> Unit = {
        val settings = HeartRateSettings(
            thresholdHeartRate = 123.toHeartRate(),
            restingHeartRate = null,
            maximumHeartRate = null,
        )
        HeartRateSettingsScreen(
            viewModel = PreviewHeartRateSettingsViewModel(
                value = HeartRateSettingsViewModel.State.Loaded(
                    heartRateSettings = settings,
                    originalHeartRateSettings = settings,
                )
            ),
            modifier = Modifier.fillMaxSize(),
        )
    }
}
