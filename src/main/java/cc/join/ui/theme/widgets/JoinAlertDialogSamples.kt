/*
 * Wraps JoinAlertDialogSample's content as a reusable composable function value.
 */
package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

internal val joinAlertDialogSample: @Composable () -> Unit = { JoinAlertDialogSample.content()
    }
