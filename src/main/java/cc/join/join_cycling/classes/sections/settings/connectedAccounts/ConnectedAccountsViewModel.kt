/*
 * Declares the contract for a connected-accounts view model: one observable State flow plus
 * commands to load the connections, handle an account toggle and disconnect an account. Outcomes
 * that State does not hold (a disconnect confirmation, a disconnect error and an auth-changed
 * broadcast key) go back to the caller through callback parameters.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import cc.join.ThirdPartyConnections
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType
import kotlinx.coroutines.flow.StateFlow

abstract class ConnectedAccountsViewModel : ViewModel() {

    /**
     * One value covers both loading the connection list and disconnecting, so a disconnect state
     * replaces a loaded connection list in the flow.
     */
    sealed class State {
        object LoadingConnections : State()
        object FailedLoadConnections : State()
        data class SuccessLoadConnections(val connections: ThirdPartyConnections) : State()
        object LoadingDisconnect : State()
        data class SuccessDisconnectAccount(val accountType: ConnectedAccountType) : State()
    }

    data class AccountDisconnectionConfirmation(
        @StringRes val title: Int,
        @StringRes val message: Int,
        val accountType: ConnectedAccountType
    )

    /**
     * Unlike the confirmation, which holds string resource ids, this holds ready text.
     */
    data class AccountDisconnectionError(val message: String)

    abstract val state: StateFlow<State>

    abstract fun accountClicked(
        connectedAccountType: ConnectedAccountType,
        isChecked: Boolean,
        onStravaAction: (() -> Unit)? = null,
        onOtherAction: (() -> Unit)? = null,
        onShowDisconnectConfirmationDialog: (AccountDisconnectionConfirmation) -> Unit,
    )
    abstract fun refresh()
    abstract fun disconnectAccount(
        accountType: ConnectedAccountType,
        onShowDisconnectErrorDialog: (AccountDisconnectionError) -> Unit,
        onSendAuthChangedBroadcast: (String) -> Unit
    )
    abstract fun retry()
    abstract fun reload()
}
