/*
 * Implements the view model on top of a ThirdPartiesDataProvider: each command sets a State,
 * starts a provider call, and sets the final State from the listener's onResponseReceived. Loading
 * connections goes from LoadingConnections to SuccessLoadConnections or FailedLoadConnections.
 * Each disconnect goes to LoadingDisconnect and then, on success, to SuccessDisconnectAccount for
 * that type. Disconnect errors go to the caller's dialog callback, and a successful disconnect
 * also hands the caller a per-type broadcast key. The state starts at LoadingConnections, and no
 * request is made until refresh, retry or reload is called.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import cc.join.ThirdPartyConnections
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.managers.dataProviders.ThirdPartiesDataProvider
import cc.join.join_cycling.classes.managers.dataProviders.WebThirdPartiesDataProvider
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType
import cc.join.join_cycling.getJoinApplicationFromActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds nothing beyond the provider and the state flow; every result is either written to state or
 * handed to a callback passed into the call.
 */
class DefaultConnectedAccountsViewModel(
    private val thirdPartiesDataProvider: ThirdPartiesDataProvider
) : ConnectedAccountsViewModel() {

    /**
     * Builds the provider from the application's backend, so the activity must belong
     * to this app's application class. The unchecked cast holds only when modelClass is this view
     * model or one of its supertypes.
     */
    class Factory(private val activity: Activity) : ViewModelProvider.Factory {
        /**
         * Each call builds a new WebThirdPartiesDataProvider around the application backend's
         * thirdPartyConnectionsService, and modelClass is not read.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return DefaultConnectedAccountsViewModel(
                thirdPartiesDataProvider = WebThirdPartiesDataProvider(
                    thirdPartyConnectionsService = activity.getJoinApplicationFromActivity().backend.thirdPartyConnectionsService
                )
            ) as T
        }
    }

    /**
     * The single writable source of State, written only by this class; because a StateFlow drops a
     * value equal to the current one, setting an object state it already holds emits nothing.
     */
    private val mutableState = MutableStateFlow<State>(State.LoadingConnections)

    /**
     * Exposed under the read-only StateFlow type so callers can observe the state but not set it.
     */
    override val state: StateFlow<State> = mutableState

    override fun accountClicked(
        connectedAccountType: ConnectedAccountType,
        isChecked: Boolean,
        onStravaAction: (() -> Unit)?,
        onOtherAction: (() -> Unit)?,
        onShowDisconnectConfirmationDialog: (AccountDisconnectionConfirmation) -> Unit
    ) {
        // When isChecked is true, the matching caller action runs and no dialog is built. When
        // it is false, a confirmation is handed to the caller. Neither branch changes state.
        if (isChecked) {
            // Only STRAVA gets its own action; every other type runs onOtherAction, and a null
            // action means the click does nothing.
            when (connectedAccountType) {
                ConnectedAccountType.STRAVA -> onStravaAction?.invoke()
                else -> onOtherAction?.invoke()
            }
        } else {
            // This when is an expression with no else, so it must list every ConnectedAccountType;
            // a new constant needs its own title and message pair here or the code will not
            // compile.
            val confirmationDialog = when (connectedAccountType) {
                ConnectedAccountType.ZWIFT -> AccountDisconnectionConfirmation(
                    title = R.string.Ja,
                    message = R.string.Ia,
                    accountType = connectedAccountType
                )
                ConnectedAccountType.GARMIN -> AccountDisconnectionConfirmation(
                    title = R.string.Ba,
                    message = R.string.Aa,
                    accountType = connectedAccountType
                )
                ConnectedAccountType.WAHOO -> AccountDisconnectionConfirmation(
                    title = R.string.Ha,
                    message = R.string.Ga,
                    accountType = connectedAccountType
                )
                ConnectedAccountType.STRAVA -> AccountDisconnectionConfirmation(
                    title = R.string.Da,
                    message = R.string.Ca,
                    accountType = connectedAccountType
                )
                ConnectedAccountType.TRAINING_PEAKS -> AccountDisconnectionConfirmation(
                    title = R.string.Fa,
                    message = R.string.Ea,
                    accountType = connectedAccountType
                )
                ConnectedAccountType.FOOD_COACH -> AccountDisconnectionConfirmation(
                    title = R.string.za,
                    message = R.string.ya,
                    accountType = connectedAccountType
                )
            }

            // The dialog is only requested here; no disconnect starts from this method, and
            // disconnectAccount has to be called separately.
            onShowDisconnectConfirmationDialog(confirmationDialog)
        }
    }

    /**
     * refresh, retry and reload all run the same loadConnections, so each one resets the state to
     * LoadingConnections and issues a new request.
     */
    override fun refresh() {
        loadConnections()
    }

    /**
     * The outcome is reported from the provider's listener, through state and the two callbacks,
     * not by a return value.
     */
    override fun disconnectAccount(
        accountType: ConnectedAccountType,
        onShowDisconnectErrorDialog: (AccountDisconnectionError) -> Unit,
        onSendAuthChangedBroadcast: (String) -> Unit
    ) {
        // Routes each type to its own private method; the six methods differ only in the provider
        // call, the type placed in SuccessDisconnectAccount and the broadcast key.
        when (accountType) {
            ConnectedAccountType.ZWIFT -> disconnectZwift(
                onShowDisconnectErrorDialog,
                onSendAuthChangedBroadcast
            )
            ConnectedAccountType.GARMIN -> disconnectGarmin(
                onShowDisconnectErrorDialog,
                onSendAuthChangedBroadcast
            )
            ConnectedAccountType.WAHOO -> disconnectWahoo(
                onShowDisconnectErrorDialog,
                onSendAuthChangedBroadcast
            )
            ConnectedAccountType.STRAVA -> disconnectStrava(
                onShowDisconnectErrorDialog,
                onSendAuthChangedBroadcast
            )
            ConnectedAccountType.TRAINING_PEAKS -> disconnectTrainingPeaks(
                onShowDisconnectErrorDialog,
                onSendAuthChangedBroadcast
            )
            ConnectedAccountType.FOOD_COACH -> disconnectFoodCoach(
                onShowDisconnectErrorDialog,
                onSendAuthChangedBroadcast
            )
        }
    }

    override fun retry() {
        loadConnections()
    }

    override fun reload() {
        loadConnections()
    }

    /**
     * Each of these private disconnect methods is reached only from disconnectAccount.
     */
    private fun disconnectTrainingPeaks(
        onShowDisconnectErrorDialog: (AccountDisconnectionError) -> Unit,
        onSendAuthChangedBroadcast: (String) -> Unit
    ) {
        // Set before the request so observers see LoadingDisconnect while it runs; it is emitted
        // unless the state already holds LoadingDisconnect.
        mutableState.value = State.LoadingDisconnect
        thirdPartiesDataProvider.disconnectTrainingPeaks(object : OnResponseReceivedListener {
            // Success is judged only by restError being null, and data is not read.
            override fun onResponseReceived(data: Any?, restError: RestError?) {
                when {
                    // On an error the dialog shows the RestError's description, and no state is
                    // set in this branch.
                    restError != null -> onShowDisconnectErrorDialog(
                        AccountDisconnectionError(message = restError.description)
                    )
                    else -> {
                        // The state is updated before the broadcast callback is invoked, so
                        // state.value already reads SuccessDisconnectAccount inside that callback.
                        mutableState.value =
                            State.SuccessDisconnectAccount(accountType = ConnectedAccountType.TRAINING_PEAKS)
                        // Each disconnect method passes its own fixed key string; this one is the
                        // TRAINING_PEAKS key.
                        onSendAuthChangedBroadcast("trainingPeaksAuthLB")
                    }
                }
            }

        })
    }

    private fun disconnectFoodCoach(
        onShowDisconnectErrorDialog: (AccountDisconnectionError) -> Unit,
        onSendAuthChangedBroadcast: (String) -> Unit
    ) {
        // Same flow as disconnectTrainingPeaks, with the FOOD_COACH result and key.
        mutableState.value = State.LoadingDisconnect
        thirdPartiesDataProvider.disconnectFoodCoach(object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, restError: RestError?) {
                when {
                    restError != null -> onShowDisconnectErrorDialog(
                        AccountDisconnectionError(message = restError.description)
                    )
                    else -> {
                        mutableState.value =
                            State.SuccessDisconnectAccount(accountType = ConnectedAccountType.FOOD_COACH)
                        onSendAuthChangedBroadcast("foodCoachAuthLB")
                    }
                }
            }

        })
    }

    private fun disconnectStrava(
        onShowDisconnectErrorDialog: (AccountDisconnectionError) -> Unit,
        onSendAuthChangedBroadcast: (String) -> Unit
    ) {
        // Same flow as disconnectTrainingPeaks, with the STRAVA result and key.
        mutableState.value = State.LoadingDisconnect
        thirdPartiesDataProvider.disconnectStrava(object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, restError: RestError?) {
                when {
                    restError != null -> onShowDisconnectErrorDialog(
                        AccountDisconnectionError(message = restError.description)
                    )
                    else -> {
                        mutableState.value =
                            State.SuccessDisconnectAccount(accountType = ConnectedAccountType.STRAVA)
                        onSendAuthChangedBroadcast("stravaAuthLB")
                    }
                }
            }

        })
    }

    private fun disconnectWahoo(
        onShowDisconnectErrorDialog: (AccountDisconnectionError) -> Unit,
        onSendAuthChangedBroadcast: (String) -> Unit
    ) {
        // Same flow as disconnectTrainingPeaks, with the WAHOO result and key.
        mutableState.value = State.LoadingDisconnect
        thirdPartiesDataProvider.disconnectWahoo(object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, restError: RestError?) {
                when {
                    restError != null -> onShowDisconnectErrorDialog(
                        AccountDisconnectionError(message = restError.description)
                    )
                    else -> {
                        mutableState.value =
                            State.SuccessDisconnectAccount(accountType = ConnectedAccountType.WAHOO)
                        onSendAuthChangedBroadcast("wahooAuthLB")
                    }
                }
            }

        })
    }

    private fun disconnectGarmin(
        onShowDisconnectErrorDialog: (AccountDisconnectionError) -> Unit,
        onSendAuthChangedBroadcast: (String) -> Unit
    ) {
        // Same flow as disconnectTrainingPeaks, with the GARMIN result and key.
        mutableState.value = State.LoadingDisconnect
        thirdPartiesDataProvider.disconnectGarmin(object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, restError: RestError?) {
                when {
                    restError != null -> onShowDisconnectErrorDialog(
                        AccountDisconnectionError(message = restError.description)
                    )
                    else -> {
                        mutableState.value =
                            State.SuccessDisconnectAccount(accountType = ConnectedAccountType.GARMIN)
                        onSendAuthChangedBroadcast("garminAuthLB")
                    }
                }
            }

        })
    }

    private fun disconnectZwift(
        onShowDisconnectErrorDialog: (AccountDisconnectionError) -> Unit,
        onSendAuthChangedBroadcast: (String) -> Unit
    ) {
        // Same flow as disconnectTrainingPeaks, with the ZWIFT result and key.
        mutableState.value = State.LoadingDisconnect
        thirdPartiesDataProvider.disconnectZwift(object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, restError: RestError?) {
                when {
                    restError != null -> onShowDisconnectErrorDialog(
                        AccountDisconnectionError(message = restError.description)
                    )
                    else -> {
                        mutableState.value =
                            State.SuccessDisconnectAccount(accountType = ConnectedAccountType.ZWIFT)
                        onSendAuthChangedBroadcast("zwiftAuthLB")
                    }
                }
            }

        })
    }

    private fun loadConnections() {
        mutableState.value = State.LoadingConnections
        // If several loads, or a load and a disconnect, overlap, each listener writes the state
        // unconditionally, so the last response to arrive sets the state.
        thirdPartiesDataProvider.getConnections(object : OnResponseReceivedListener {
            override fun onResponseReceived(data: Any?, restError: RestError?) {
                // The result comes from data alone: restError is not read, so an error, null data
                // or data of any other type all give FailedLoadConnections. For example, data =
                // null with restError = null still ends in FailedLoadConnections.
                val connections = data as? ThirdPartyConnections
                mutableState.value = when (connections) {
                    null -> State.FailedLoadConnections
                    else -> State.SuccessLoadConnections(connections = connections)
                }
            }

        })
    }
}
