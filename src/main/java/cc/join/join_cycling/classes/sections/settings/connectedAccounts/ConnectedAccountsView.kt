/*
 * Shows a list of connectable services as toggle rows, switching on the view model's State: a
 * progress indicator while connections load, an error view whose button calls reload after a
 * failed load, and the list for any other state. Each row copies its checked flag from the state
 * and sends taps to viewModel.accountClicked, passing callbacks that navigate, open the Strava
 * notice, or ask to confirm a disconnect. Three local states drive the dialogs at the end: a
 * pending disconnect confirmation, a disconnect error, and the Strava notice. Confirming a
 * disconnect calls disconnectAccount, and its callbacks either raise the error dialog or pass a
 * string to onSendAuthChangedBroadcast.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.JoinAlertDialog
import cc.join.ui.theme.widgets.JoinErrorView

/**
 * Private and used only by the Compose preview tooling; it wraps connectedAccountsPreview in
 * JoinTheme so the preview uses the app theme.
 */
@Composable
@Preview(showBackground = true)
private fun ConnectedAccountsPreview() {
    JoinTheme() {
        connectedAccountsPreview()
    }
}

/**
 * The screen reads state but never changes it; it only calls the view model.
 * onProceedToConnectAccount receives the account type whenever a row's connect path or the Strava
 * notice asks to connect, and onSendAuthChangedBroadcast receives the string from
 * disconnectAccount's second callback.
 */
@Composable
fun ConnectedAccountsView(
    viewModel: ConnectedAccountsViewModel,
    state: ConnectedAccountsViewModel.State,
    onProceedToConnectAccount: (ConnectedAccountType) -> Unit,
    onSendAuthChangedBroadcast: (String) -> Unit
) {
    // A non-null value opens the disconnect confirmation dialog below. Any row can set it through
    // onShowDisconnectConfirmationDialog.
    val disconnectionConfirmation = remember { mutableStateOf<ConnectedAccountsViewModel.AccountDisconnectionConfirmation?>(null) }
    // A non-null value shows the error dialog near the end of this function. Only
    // disconnectAccount's first callback sets it, and either of that dialog's buttons clears it.
    val disconnectionError = remember { mutableStateOf<ConnectedAccountsViewModel.AccountDisconnectionError?>(null) }
    // Only the Strava row sets this, through onStravaAction. While it is true the Strava notice
    // dialog is shown, and that dialog's buttons reset it.
    val isStravaConfirmationOpen = remember { mutableStateOf(false) }

    // Every flag starts false, so all toggles show off until a SuccessLoadConnections state
    // arrives. Because these use rememberSaveable, they keep their values when the composition
    // is recreated.
    val zwiftChecked = rememberSaveable { mutableStateOf(false) }
    val garminChecked = rememberSaveable { mutableStateOf(false) }
    val wahooChecked = rememberSaveable { mutableStateOf(false) }
    val stravaChecked = rememberSaveable { mutableStateOf(false) }
    val trainingPeaksChecked = rememberSaveable { mutableStateOf(false) }
    val foodCoachChecked = rememberSaveable { mutableStateOf(false) }

    // Only LoadingConnections and FailedLoadConnections replace the list. Every other state,
    // LoadingDisconnect included, falls to the else branch, so the toggles stay visible during a
    // disconnect.
    when (state) {
        is ConnectedAccountsViewModel.State.LoadingConnections -> {
            ConnectedAccountsProgressIndicator()
        }
        is ConnectedAccountsViewModel.State.FailedLoadConnections -> {
            // The error view calls reload and nothing else. Which state follows, and so when the
            // list returns, is up to the view model.
            JoinErrorView(
                onButtonClick = {
                    viewModel.reload()
                },
                modifier = Modifier.fillMaxSize()
            )
        }
        else -> {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize().background(Color.White),
                contentPadding = PaddingValues(vertical = 16.dp)
            ) {
                item {

                    // Each item repeats this sync for its own flag. SuccessLoadConnections
                    // overwrites the flag with the loaded isConnected value.
                    // SuccessDisconnectAccount clears it only when accountType matches this row.
                    // Any other state leaves the saved value alone. For example,
                    // SuccessDisconnectAccount with GARMIN sets garminChecked to false while
                    // zwiftChecked keeps whatever it last held.
                    when (state) {
                        is ConnectedAccountsViewModel.State.SuccessLoadConnections -> {
                            zwiftChecked.value = state.connections.zwift.isConnected
                        }
                        is ConnectedAccountsViewModel.State.SuccessDisconnectAccount -> {
                            if (state.accountType == ConnectedAccountType.ZWIFT) {
                                zwiftChecked.value = false
                            }
                        }
                        else -> {

                        }
                    }

                    // Zwift is the only row marked with showNewCapsule.
                    ConnectedAccountView(
                        iconRes = R.drawable.C0,
                        title = stringResource(id = R.string.Ya),
                        description = stringResource(id = R.string.Xa),
                        showNewCapsule = true,
                        checked = zwiftChecked.value) { isChecked ->
                        viewModel.accountClicked(
                            ConnectedAccountType.ZWIFT,
                            isChecked,
                            onOtherAction = {
                                onProceedToConnectAccount(ConnectedAccountType.ZWIFT)
                            },
                            onShowDisconnectConfirmationDialog = {
                                disconnectionConfirmation.value = it
                            }
                        )
                    }
                    // Every row up to Strava ends with this divider. The TrainingPeaks item has
                    // none after it, so the FoodCoach item draws one before its row instead.
                    Divider(thickness = 0.5.dp, modifier = Modifier.padding(16.dp))
                }

                item {
                    when (state) {
                        is ConnectedAccountsViewModel.State.SuccessLoadConnections -> {
                            garminChecked.value = state.connections.garmin.isConnected
                        }
                        is ConnectedAccountsViewModel.State.SuccessDisconnectAccount -> {
                            if (state.accountType == ConnectedAccountType.GARMIN) {
                                garminChecked.value = false
                            }
                        }
                        else -> {

                        }
                    }

                    ConnectedAccountView(
                        iconRes = R.drawable.j,
                        title = stringResource(id = R.string.Na),
                        description = stringResource(id = R.string.Ma),
                        checked = garminChecked.value) { isChecked ->
                        viewModel.accountClicked(
                            ConnectedAccountType.GARMIN,
                            isChecked,
                            onOtherAction = {
                                onProceedToConnectAccount(ConnectedAccountType.GARMIN)
                            },
                            onShowDisconnectConfirmationDialog = {
                                disconnectionConfirmation.value = it
                            }
                        )
                    }
                    Divider(thickness = 0.5.dp, modifier = Modifier.padding(16.dp))
                }

                item {
                    when (state) {
                        is ConnectedAccountsViewModel.State.SuccessLoadConnections -> {
                            wahooChecked.value = state.connections.wahoo.isConnected
                        }
                        is ConnectedAccountsViewModel.State.SuccessDisconnectAccount -> {
                            if (state.accountType == ConnectedAccountType.WAHOO) {
                                wahooChecked.value = false
                            }
                        }
                        else -> {

                        }
                    }

                    ConnectedAccountView(
                        iconRes = R.drawable.B0,
                        title = stringResource(id = R.string.Wa),
                        description = stringResource(id = R.string.Va),
                        checked = wahooChecked.value) { isChecked ->
                        viewModel.accountClicked(
                            ConnectedAccountType.WAHOO,
                            isChecked,
                            onOtherAction = {
                                onProceedToConnectAccount(ConnectedAccountType.WAHOO)
                            },
                            onShowDisconnectConfirmationDialog = {
                                disconnectionConfirmation.value = it
                            }
                        )

                    }
                    Divider(thickness = 0.5.dp, modifier = Modifier.padding(16.dp))
                }

                item {
                    when (state) {
                        is ConnectedAccountsViewModel.State.SuccessLoadConnections -> {
                            stravaChecked.value = state.connections.strava.isConnected
                        }
                        is ConnectedAccountsViewModel.State.SuccessDisconnectAccount -> {
                            if (state.accountType == ConnectedAccountType.STRAVA) {
                                stravaChecked.value = false
                            }
                        }
                        else -> {

                        }
                    }

                    // Strava passes onStravaAction instead of onOtherAction. Whenever
                    // accountClicked uses that callback, it opens the notice dialog rather than
                    // calling onProceedToConnectAccount directly. The navigation happens only if
                    // the user confirms the notice.
                    ConnectedAccountView(
                        iconRes = R.drawable.v0,
                        title = stringResource(id = R.string.Sa),
                        description = stringResource(id = R.string.Ra),
                        checked = stravaChecked.value) { isChecked ->
                        viewModel.accountClicked(
                            ConnectedAccountType.STRAVA,
                            isChecked,
                            onStravaAction = {
                                isStravaConfirmationOpen.value = true
                            },
                            onShowDisconnectConfirmationDialog = {
                                disconnectionConfirmation.value = it
                            }
                        )

                    }
                    Divider(thickness = 0.5.dp, modifier = Modifier.padding(16.dp))
                }

                item {
                    when (state) {
                        is ConnectedAccountsViewModel.State.SuccessLoadConnections -> {
                            trainingPeaksChecked.value = state.connections.trainingPeaks.isConnected
                        }
                        is ConnectedAccountsViewModel.State.SuccessDisconnectAccount -> {
                            if (state.accountType == ConnectedAccountType.TRAINING_PEAKS) {
                                trainingPeaksChecked.value = false
                            }
                        }
                        else -> {

                        }
                    }

                    // This item has no trailing divider. The divider before the FoodCoach row
                    // separates the two.
                    ConnectedAccountView(
                        iconRes = R.drawable.A0,
                        title = stringResource(id = R.string.Ua),
                        description = stringResource(id = R.string.Ta),
                        checked = trainingPeaksChecked.value) { isChecked ->
                        viewModel.accountClicked(
                            ConnectedAccountType.TRAINING_PEAKS,
                            isChecked,
                            onOtherAction = {
                                onProceedToConnectAccount(ConnectedAccountType.TRAINING_PEAKS)
                            },
                            onShowDisconnectConfirmationDialog = {
                                disconnectionConfirmation.value = it
                            }
                        )

                    }
                }

                item {
                    when (state) {
                        is ConnectedAccountsViewModel.State.SuccessLoadConnections -> {
                            foodCoachChecked.value = state.connections.foodCoach.isConnected
                        }
                        is ConnectedAccountsViewModel.State.SuccessDisconnectAccount -> {
                            if (state.accountType == ConnectedAccountType.FOOD_COACH) {
                                foodCoachChecked.value = false
                            }
                        }
                        else -> {

                        }
                    }

                    // The divider comes first here, so the FoodCoach row is the last element and
                    // nothing follows it.
                    Divider(thickness = 0.5.dp, modifier = Modifier.padding(16.dp))
                    ConnectedAccountView(
                        iconRes = R.drawable.i,
                        title = stringResource(id = R.string.La),
                        description = stringResource(id = R.string.Ka),
                        checked = foodCoachChecked.value) { isChecked ->
                        viewModel.accountClicked(
                            ConnectedAccountType.FOOD_COACH,
                            isChecked,
                            onOtherAction = {
                                onProceedToConnectAccount(ConnectedAccountType.FOOD_COACH)
                            },
                            onShowDisconnectConfirmationDialog = {
                                disconnectionConfirmation.value = it
                            }
                        )
                    }
                }
            }
        }
    }

    // This check runs after the first when, so in LoadingDisconnect the indicator is emitted after
    // the list in the same parent rather than replacing it.
    when (state) {
        is ConnectedAccountsViewModel.State.LoadingDisconnect -> {
            ConnectedAccountsProgressIndicator()
        }
        else -> {}
    }

    // The title and message are resource ids carried by the confirmation object, so the view model
    // chooses the wording for each account. Confirm clears the pending value before calling
    // disconnectAccount, which closes the dialog at once and stops a second tap from reaching the
    // same confirmation. Dismiss only clears it and never calls the view model.
    disconnectionConfirmation.value?.let {
        JoinAlertDialog(
            title = stringResource(id = it.title),
            text = stringResource(id = it.message),
            confirmText = stringResource(id = R.string.F0),
            dismissText = stringResource(id = R.string.B0),
            onConfirm = {
                disconnectionConfirmation.value = null
                viewModel.disconnectAccount(it.accountType,
                    {
                        // Here it is the callback's own parameter, which shadows the confirmation.
                        // The assignment shows it is an AccountDisconnectionError, and setting it
                        // opens the error dialog below.
                        disconnectionError.value = it
                    },
                    {
                        // The string from the second callback is passed on unchanged. The shown
                        // code does not build or inspect it.
                        onSendAuthChangedBroadcast(it)
                    }
                )
            },
            onDismiss = {
                disconnectionConfirmation.value = null
            },
            dismissColor = MaterialTheme.colorScheme.onSurface,
            confirmColor = colorResource(R.color.g)
        )
    }

    // The text comes straight from the error's message string, not from a resource id as in the
    // confirmation dialog. The confirm and dismiss actions both clear the error, so the only way
    // out of this dialog is to close it.
    disconnectionError.value?.let {
        JoinAlertDialog(
            title = stringResource(id = R.string.y),
            text = it.message,
            confirmText = stringResource(id = R.string.M0),
            onConfirm = {
                disconnectionError.value = null
            },
            onDismiss = {
                disconnectionError.value = null
            },
            dismissColor = colorResource(id = R.color.g),
            confirmColor = MaterialTheme.colorScheme.onSurface
        )
    }

    // Confirm closes the notice and then calls onProceedToConnectAccount with STRAVA. Dismiss only
    // closes it. Neither path changes stravaChecked, so the toggle keeps the value last synced
    // from state.
    if (isStravaConfirmationOpen.value) {
        JoinAlertDialog(
            title = stringResource(id = R.string.Qa),
            text = stringResource(id = R.string.Pa),
            confirmText = stringResource(id = R.string.M0),
            dismissText = stringResource(id = R.string.B0),
            onConfirm = {
                isStravaConfirmationOpen.value = false
                onProceedToConnectAccount(ConnectedAccountType.STRAVA)
            },
            onDismiss = {
                isStravaConfirmationOpen.value = false
            },
            dismissColor = colorResource(id = R.color.g),
            confirmColor = MaterialTheme.colorScheme.onSurface
        )
    }
}
