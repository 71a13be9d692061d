/*
 * Provides two text-only RowScope contents, each reading a different string resource, and a
 * NotificationPermissionView whose two callbacks are empty.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import cc.join.features.smarttraining.R

internal val notificationPermissionPrimaryButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.c))
}

internal val notificationPermissionButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.d))
}

/**
 * Both arguments are empty lambdas, so invoking them has no effect outside the view.
 */
internal val notificationPermissionPreviewContent: @Composable () -> Unit = {
    NotificationPermissionView({}, {})
}
