/*
 * Turns each device category into its header text inside composition, using string resources for
 * all categories but Rower, whose label is a fixed English literal.
 */
package cc.join.workoutplayer.compose.devices

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import cc.join.workoutplayer.ui.R

/**
 * Being composable, it can only be called during composition, where stringResource reads the
 * current resources.
 */
@Composable
fun DevicesViewModel.DeviceCategory.header(): String =
    when (this) {
        DevicesViewModel.DeviceCategory.Power -> stringResource(id = R.string.device_category_power)
        DevicesViewModel.DeviceCategory.Cadence -> stringResource(id = R.string.device_category_cadence)
        DevicesViewModel.DeviceCategory.HeartRate -> stringResource(id = R.string.device_category_heart_rate)
        DevicesViewModel.DeviceCategory.Controllable -> stringResource(id = R.string.device_category_controllable)
        DevicesViewModel.DeviceCategory.Rower -> "Rowing machine"
    }
