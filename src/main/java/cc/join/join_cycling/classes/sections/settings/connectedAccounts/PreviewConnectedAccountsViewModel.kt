/*
 * Supplies a ConnectedAccountsViewModel whose state is fixed at LoadingConnections and whose every
 * command does nothing and never invokes its callbacks, so code that needs the type can be built
 * without a data provider or network.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class PreviewConnectedAccountsViewModel : ConnectedAccountsViewModel() {

    /**
     * The flow is never written, so observers only ever see LoadingConnections.
     */
    override val state: StateFlow<State> = MutableStateFlow(State.LoadingConnections)

    override fun accountClicked(
        connectedAccountType: ConnectedAccountType,
        isChecked: Boolean,
        onStravaAction: (() -> Unit)?,
        onOtherAction: (() -> Unit)?,
        onShowDisconnectConfirmationDialog: (AccountDisconnectionConfirmation) -> Unit
    ) {
        // No op
    }

    override fun refresh() {
        // No op
    }

    override fun disconnectAccount(
        accountType: ConnectedAccountType,
        onShowDisconnectErrorDialog: (AccountDisconnectionError) -> Unit,
        onSendAuthChangedBroadcast: (String) -> Unit
    ) {
        // No op
    }

    override fun retry() {
        // No op
    }

    override fun reload() {
        // No op
    }
}
