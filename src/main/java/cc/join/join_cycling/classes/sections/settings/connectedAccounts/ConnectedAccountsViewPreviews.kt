package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import androidx.compose.runtime.Composable

/**
 * Renders the failed-load state; connecting and the auth broadcast do nothing here.
 */
val connectedAccountsPreview: @Composable (() -> Unit) = {
    ConnectedAccountsView(
        viewModel = PreviewConnectedAccountsViewModel(),
        state = ConnectedAccountsViewModel.State.FailedLoadConnections,
        onProceedToConnectAccount = {},
        onSendAuthChangedBroadcast = {}
    )
}
