/*
 * Supplies composable preview lambdas for one connected-account row, either configured inline or
 * delegated to ConnectedAccountPreview.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.join_cycling.R

/**
 * Shows the row checked with the new capsule visible; toggling does nothing because
 * onCheckedChange is empty.
 */
val connectedAccountPreview: @Composable (() -> Unit) = {
    ConnectedAccountView (
        iconRes = R.drawable.j,
        title = stringResource(R.string.Na),
        description = stringResource(R.string.Ma),
        checked = true,
        showNewCapsule = true,
        onCheckedChange = {}
    )
}

val connectedAccountDefaultPreview: @Composable (() -> Unit) = {
    ConnectedAccountPreview()
}
