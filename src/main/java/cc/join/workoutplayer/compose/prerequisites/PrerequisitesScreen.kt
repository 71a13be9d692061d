/*
 * Shows the steps a user must clear before the player can continue, driven by a status stream from
 * the view model. Idle renders nothing, Finished hands off to the completion callback once, and
 * the remaining states show a column with a back bar whose body crossfades between a Bluetooth
 * prompt and a permission request. The permission part keeps a local flag recording whether a
 * request result has come back. That flag switches it from the first explanation and request
 * button to a denied message with a settings button. Text helpers pick legacy strings below
 * Android 12 (API level S).
 */
package cc.join.workoutplayer.compose.prerequisites

import android.os.Build
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.workoutplayer.ui.R
import cc.join.workoutplayer.ui.theme.widgets.WorkoutPlayerTopAppBarWithIcon
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

@Composable
fun PrerequisitesScreen(
    onBackClick: () -> Unit,
    onOpenSettingsClick: () -> Unit,
    onPrerequisitesComplete: () -> Unit,
    model: PrerequisitesViewModel = viewModel(
        factory = DefaultPrerequisitesViewModel.Factory
    )
) {
    // The State object is kept rather than its value, so every toStatus() read during composition
    // sees the latest status and subscribes this function to recomposition; collection runs only
    // while the lifecycle is at least STARTED.
    val status = model.status.collectAsStateWithLifecycle()
    // Returning before the Column means Idle shows nothing at all, not even the top bar.
    if (status.toStatus() == PrerequisitesViewModel.Status.Idle) {
        // nothing to show
        return
    }
    if (status.toStatus() == PrerequisitesViewModel.Status.Finished) {
        // nothing to show
        LaunchedEffect(status.toStatus()) {
            onPrerequisitesComplete()
        }
        return
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        WorkoutPlayerTopAppBarWithIcon(
            title = stringResource(R.string.prerequisites_title),
            icon = R.drawable.ic_back,
            onClick = onBackClick
        )
        Spacer(modifier = Modifier
            .height(16.dp))
        // Because of the early returns above, Crossfade is only composed with BluetoothIsDisabled
        // or RequestPermission as its target. The Idle and Finished branches only complete the
        // when.
        Crossfade(targetState = status.toStatus(), label = "prerequisites") { state ->
            when (state) {
                PrerequisitesViewModel.Status.Idle -> {
                    // nothing to show
                }
                PrerequisitesViewModel.Status.BluetoothIsDisabled -> {
                    // The button's click is forwarded to the view model, which is responsible for
                    // changing the status afterwards.
                    BluetoothDisabled(
                        onEnableBluetoothClick = {
                            model.enableBluetooth()
                        }
                    )
                }
                PrerequisitesViewModel.Status.RequestPermission -> {
                    RequestPermissions(
                        onOpenSettingsClick = onOpenSettingsClick
                    )
                }
                PrerequisitesViewModel.Status.Finished -> {
                    // nothing to show
                }
            }
        }
    }
}

/**
 * Reads State.value; inside a composable this read registers the caller for recomposition when the
 * status changes.
 */
private fun State<PrerequisitesViewModel.Status>.toStatus(): PrerequisitesViewModel.Status {
    return this.value
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
private fun RequestPermissions(
    onOpenSettingsClick: () -> Unit
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Held with remember, so the flag resets to false whenever RequestPermissions leaves
        // composition, for example when the status crossfades to BluetoothIsDisabled and back.
        var permissionResultReceived by remember { mutableStateOf(false) }
        // The result callback fires after the system permission dialog returns, whatever the user
        // chose, which is what marks a request as answered.
        val multiplePermissionResultState = rememberMultiplePermissionsState(
            permissions = bluetoothPermissions(),
            onPermissionsResult = {
                permissionResultReceived = true
            }
        )
        // For example, on first display with nothing granted and the flag false, the explanation
        // and request button appear. If the user denies, the callback sets the flag, and the next
        // recomposition shows the denied text and the settings button instead.
        when {
            // When everything is granted nothing is drawn here; leaving this state depends on the
            // view model's status.
            multiplePermissionResultState.allPermissionsGranted -> {
                // nothing to show
            }
            !multiplePermissionResultState.allPermissionsGranted
                    && !permissionResultReceived -> {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 24.dp),
                    text = permissionDescriptionText(),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge
                )
                // Opens the system dialog for every permission in the list at once.
                PrimaryButton(onClick = {
                    multiplePermissionResultState.launchMultiplePermissionRequest()
                }) {
                    Text(text = permissionActionText())
                }
            }
            !multiplePermissionResultState.allPermissionsGranted
                    && permissionResultReceived -> {
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 16.dp),
                    text = permissionDeniedDescriptionText(),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge
                )
                // Once a result has come back without all grants, recovery is delegated to the
                // caller's settings callback instead of asking again.
                PrimaryButton(onClick = onOpenSettingsClick) {
                    Text(
                        text = stringResource(R.string.permission_description)
                    )
                }
            }
        }
    }
}

@Composable
private fun permissionDeniedDescriptionText(): String {
    // API levels below 31 (S) get the legacy wording; 31 and above get the current strings.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        stringResource(R.string.permission_denied_description_legacy)
    } else {
        stringResource(R.string.permission_denied_description)
    }
}

@Composable
private fun BluetoothIsDisabledPrerequisitesScreenPreview() {
    // Wraps the prompt in the app theme so the MaterialTheme colours and typography it reads
    // resolve.
    WorkoutPlayerTheme {
        BluetoothDisabled(
            onEnableBluetoothClick = { }
        )
    }
}

@Composable
private fun BluetoothDisabled(
    onEnableBluetoothClick: () -> Unit
) {
    // Fills the available space and centres its children horizontally.
    Column(
        modifier = Modifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier
                .padding(bottom = 24.dp),
            text = stringResource(R.string.bluetooth_disabled_description),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge
        )
        PrimaryButton(onClick = onEnableBluetoothClick) {
            Text(text = stringResource(R.string.bluetooth_disabled_description))
        }
    }
}

@Composable
private fun permissionDescriptionText(): String {
    // Uses the same API-level split as the denied text, so the explanation matches the permissions
    // being requested.
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        stringResource(R.string.permission_description_legacy)
    } else {
        stringResource(R.string.permission_description)
    }
}

@Composable
private fun permissionActionText(): String {
    return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        stringResource(R.string.permission_action_legacy)
    } else {
        stringResource(R.string.permission_action)
    }
}
