/*
 * Builds a Compose settings screen on SettingsViewModel, where switches, a devices row and
 * tab-style selectors take their starting values from the model and write each user change
 * straight back to it. SettingsScreen lays these out in a scrolling column under a top bar. It
 * reads the model to decide which selectors appear and which options they offer. SelectableSetting
 * and SwitchSetting are the shared building blocks, and both report changes only through
 * callbacks. Back and device navigation leave the screen through the onBackClick and
 * onDevicesClick lambdas.
 */
package cc.join.workoutplayer.compose.settings

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.workoutplayer.R
import cc.join.workoutplayer.ui.theme.widgets.WorkoutPlayerTopAppBarWithIcon

/**
 * Renders SettingsScreen inside the app theme with no-op navigation callbacks, so the model comes
 * from the default viewModel argument.
 */
@Preview
@Composable
private fun RowingSettingsScreenPreview() {
    WorkoutPlayerTheme {
        SettingsScreen(
            onBackClick = {},
            onDevicesClick = {}
        )
    }
}

/**
 * Tab-style single-choice selector over any option type T. It keeps the chosen position in its own
 * state, starting at initialIndex, and passes the chosen option itself, not its index, to
 * onSelected. initialIndex has to be a valid position in options, because the indicator looks up
 * tabPositions with it.
 */
@Composable
private fun <T> SelectableSetting(
    title: String,
    initialIndex: Int,
    options: List<T>,
    optionLabel: @Composable (T) -> String,
    onSelected: (T) -> Unit,
    modifier: Modifier = Modifier
) {
    // Remembered without a key, so initialIndex is read only on first composition and later
    // changes to it don't move the selection.
    var selectedIndex by remember { mutableIntStateOf(initialIndex) }
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column(modifier = modifier.padding(16.dp)) {
            Text(
                text = title,
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 22.sp,
                style = MaterialTheme.typography.titleLarge
            )

            // selectedTabIndex and the indicator both follow selectedIndex, so a tap moves the bar
            // without any help from the caller.
            TabRow(
                // Custom indicator positioned from `tabPositions`.
                indicator = { tabPositions ->
                    Box(
                        Modifier
                            .tabIndicatorOffset(tabPositions[selectedIndex])
                            .padding(horizontal = 32.dp)
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(MaterialTheme.colorScheme.primary)
                    )
                },
                selectedTabIndex = selectedIndex,
                modifier = Modifier.padding(top = 24.dp, start = 16.dp, end = 16.dp, bottom = 16.dp),
                contentColor = MaterialTheme.colorScheme.surface,
                divider = {}
            ) {
                // One tab per option
                options.forEachIndexed { index, option ->
                    Box(
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The local index is set before the callback runs, so the tab
                            // highlights even if onSelected ignores the value. The null indication
                            // with its own interaction source turns off the press ripple, which
                            // leaves the alpha fade and the indicator as the only feedback.
                            selectedIndex = index
                            onSelected(option)
                        },
                        contentAlignment = Alignment.Center
                    ) {
                        // Fades the selected label to full opacity and the others to half. For
                        // example, tapping the second of three tabs animates its alpha from 0.5 to
                        // 1 while the first goes from 1 to 0.5.
                        val animatedAlpha by animateFloatAsState(
                            targetValue = if (selectedIndex == index)
                                1f
                            else
                                0.5f, label = "tabTextAlpha"
                        )
                        Text(
                            optionLabel(option),
                            modifier = Modifier
                                .padding(bottom = 8.dp)
                                .graphicsLayer(alpha = animatedAlpha),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 20.sp,
                            style = MaterialTheme.typography.labelLarge,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The model defaults to one built by SettingsViewModel.factory and held by the nearest
 * ViewModelStoreOwner through viewModel().
 */
@Composable
fun SettingsScreen(
    onBackClick: () -> Unit,
    onDevicesClick: () -> Unit,
    model: SettingsViewModel = viewModel(factory = SettingsViewModel.factory)
) {

    val scrollState = rememberScrollState()

    // Local copies of the model flags, read only on first composition. The switch callbacks write
    // to both the model and these copies, and updating the copy is what makes the switch redraw
    // with its new value.
    var isSoundEnabled by remember { mutableStateOf(model.isSoundEnabled) }
    var isErgMode by remember { mutableStateOf(model.isErgMode) }

    Column(
        modifier = Modifier.fillMaxHeight()
    ) {
        /** Top **/
        WorkoutPlayerTopAppBarWithIcon(
            title = stringResource(R.string.T),
            icon = R.drawable.a,
            onClick = onBackClick
        )

        // Only this inner column scrolls, so the top bar above it stays fixed.
        Column(modifier = Modifier.padding(horizontal = 16.dp).verticalScroll(scrollState)) {
            Spacer(Modifier.height(24.dp))
            // Writes the model first, then the local state that feeds checked.
            SwitchSetting(
                title = stringResource(R.string.S),
                checked = isSoundEnabled,
                onCheckedChange = {
                    model.isSoundEnabled = it
                    isSoundEnabled = it
                })

            Spacer(Modifier.height(24.dp))
            // The whole rounded surface is the click target, not just the row inside it.
            Surface(
                shape = RoundedCornerShape(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onDevicesClick() },
            ) {
                SettingsRow(
                    icon = { painterResource(id = R.drawable.d) },
                    text = stringResource(R.string.Z),
                    endIcon = {
                        painterResource(id = R.drawable.a)
                    }
                )
            }
            // Train by section
            Spacer(Modifier.height(24.dp))
            val trainByOptions = model.trainByOptions
            // indexOf returns -1 when model.trainBy isn't among the offered options, for example
            // trainBy Speed with options Power and HeartRate. That value falls back to 0, the
            // first option, and the model keeps its old value until the user picks one.
            SelectableSetting(
                title = stringResource(R.string.U),
                initialIndex = trainByOptions.indexOf(model.trainBy)
                    .let { if (it >= 0) it else 0 },

                options = trainByOptions,
                optionLabel = { option ->
                    when (option) {
                        SettingsViewModel.TrainBy.Power -> stringResource(id = R.string.X)
                        SettingsViewModel.TrainBy.HeartRate -> stringResource(id = R.string.W)
                        // Speed gets the literal label "Split" rather than a string resource.
                        SettingsViewModel.TrainBy.Speed -> "Split"
                    }
                },
                onSelected = { it -> model.trainBy = it }
            )
            // The explanatory text appears only when both Power and HeartRate are offered.
            if (trainByOptions.contains(SettingsViewModel.TrainBy.Power) &&
                trainByOptions.contains(SettingsViewModel.TrainBy.HeartRate)
            ) {
                Text(
                    text = stringResource(R.string.V),
                    modifier = Modifier.padding(vertical = 24.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            // Every PowerAveragingSetting entry is offered, in declaration order, which also sets
            // the tab order.
            val powerAveragingOptions = SettingsViewModel.PowerAveragingSetting.entries.toList()
            // The averaging selector, its note and the ERG switch appear only while
            // model.isSwitchVisible is true, and that flag is checked on each composition.
            if (model.isSwitchVisible) {
                SelectableSetting(
                    title = stringResource(R.string.Q),
                    initialIndex = powerAveragingOptions.indexOf(model.powerAveragingSetting),
                    options = powerAveragingOptions,
                    optionLabel = { option ->
                        when (option) {
                            SettingsViewModel.PowerAveragingSetting.OneSecond -> "1s"
                            SettingsViewModel.PowerAveragingSetting.ThreeSeconds -> "3s"
                            SettingsViewModel.PowerAveragingSetting.TenSeconds -> "10s"
                        }
                    },
                    onSelected = { model.powerAveragingSetting = it }
                )
                Text(
                    text = stringResource(R.string.R),
                    modifier = Modifier.padding(vertical = 24.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge
                )

                // Uses the same write-both pattern as the sound switch, backed by isErgMode.
                SwitchSetting(
                    title = stringResource(R.string.P),
                    checked = isErgMode,
                    onCheckedChange = {
                        model.isErgMode = it
                        isErgMode = it
                    })
            }
        }
    }
}

/**
 * Second preview with the same setup, also relying on the default model argument.
 */
@Preview
@Composable
private fun SettingsScreenPreview() {
    WorkoutPlayerTheme {
        SettingsScreen(
            onBackClick = {},
            onDevicesClick = {}
        )
    }
}

/**
 * Full-width row with the title on the left and a Switch at the right edge. It holds no state,
 * since checked comes from the caller and changes go back through onCheckedChange. The switch
 * therefore moves only when the caller updates its value.
 */
@Composable
private fun SwitchSetting(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 22.sp,
                style = MaterialTheme.typography.titleLarge
            )
            // The weighted spacer takes all leftover width in the Row and pushes the Switch to the
            // end.
            Spacer(Modifier.weight(1f))
            // Only the checked track and the unchecked thumb and track colors are overridden, and
            // the rest keep SwitchDefaults values.
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange,
                colors = SwitchDefaults.colors(
                    checkedTrackColor = MaterialTheme.colorScheme.primary,
                    uncheckedThumbColor = MaterialTheme.colorScheme.surface,
                    uncheckedTrackColor = MaterialTheme.colorScheme.surfaceVariant
                )
            )
        }
    }
}
