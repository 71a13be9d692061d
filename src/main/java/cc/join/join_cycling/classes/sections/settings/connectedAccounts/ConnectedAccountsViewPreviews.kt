package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import androidx.compose.runtime.Composable

/**
 * Renders the failed-load state; popBack and errorRetry do nothing here.
 */
val connectedAccountsPreview: @Composable (() -> Unit) = {
    ConnectedAccountsView(
        vm = PreviewConnectedAccountsViewModel(),
        state = ConnectedAccountsViewModel.State.FailedLoadConnections,
        popBack = {},
        errorRetry = {}
    )
}
