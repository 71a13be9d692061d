/*
 * Renders a bias control: a decrease icon, the current bias value with a dimmed lowercase label,
 * and an increase icon in one centered row. The setting comes from the view model's settingState.
 * Each tap checks the most recently collected setting before delegating to decreaseBias or
 * increaseBias. When the setting is NotAvailable, the taps do nothing and an extra label animates
 * in over the row.
 */
package cc.join.workoutplayer.compose.session.bias

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.workoutplayer.R

@Composable
@Preview
private fun BiasTogglePreview() {
    WorkoutPlayerTheme {
        // The preview draws a prebuilt layout inside the app theme, so no view model is needed.
        BiasToggleComposableSingletons.toggleLayout()
    }
}

/**
 * By default the model comes from viewModel with the shared factory, scoped to the nearest
 * ViewModelStoreOwner, but any BiasToggleViewModel implementation can be passed instead.
 */
@Composable
fun BiasToggle(
    modifier: Modifier = Modifier,
    model: BiasToggleViewModel = viewModel(factory = DefaultBiasToggleViewModel.Factory)
) {
    // The `by` delegate makes each emission recompose this function, and collection pauses while
    // the lifecycle is below STARTED.
    val biasSetting by model.settingState.collectAsStateWithLifecycle()

    // The Box stacks the row and the animated label in the same centered space.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
            modifier = Modifier.fillMaxWidth()
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_decrease),
                modifier = Modifier
                    .padding(end = 16.dp)
                    .size(24.dp)
                    .clip(CircleShape)
                    .clickable {
                        // Only changeable while the bias setting is available
                        if (biasSetting is BiasToggleViewModel.BiasSetting.Available) {
                            // The displayed number changes only when the model emits a new
                            // setting, not from this call directly.
                            model.decreaseBias()
                        }
                    },
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
            Column(
                modifier = Modifier.widthIn(min = 72.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Both variants carry a bias, so the number stays visible even while adjustment is
                // unavailable.
                Text(
                    text = biasSetting.bias.value.toString(),
                    style = MaterialTheme.typography.bodyLarge
                )
                // Kotlin's lowercase() uses locale-independent rules, so the label casing does not
                // vary with the device locale.
                Text(
                    text = stringResource(R.string.bias_label).lowercase(),
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp,
                    modifier = Modifier.alpha(0.5f),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            Icon(
                painter = painterResource(id = R.drawable.ic_increase),
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(24.dp)
                    .clip(CircleShape)
                    .clickable {
                        // This is the same guard as on decrease, so in NotAvailable the icon still
                        // shows a click ripple but changes nothing.
                        if (biasSetting is BiasToggleViewModel.BiasSetting.Available) {
                            model.increaseBias()
                        }
                    },
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }

        // The label fades and expands in only for NotAvailable, and shrinks out again once the
        // setting becomes Available.
        AnimatedVisibility(
            visible = biasSetting is BiasToggleViewModel.BiasSetting.NotAvailable,
            content = BiasToggleComposableSingletons.toggleLabel,
        )
    }
}
