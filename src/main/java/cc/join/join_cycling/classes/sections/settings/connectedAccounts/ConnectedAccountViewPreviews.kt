package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.join_cycling.R

val connectedAccountPreview: @Composable (() -> Unit) = {
    ConnectedAccountView (
        imageId = R.drawable.j,
        name = stringResource(R.string.Na),
        share = stringResource(R.string.Ma),
        connected = true,
        canShare = true,
        onConnectTapped = {}
    )
}

val connectedAccountDefaultPreview: @Composable (() -> Unit) = {
    ConnectedAccountViewDefault()
}
