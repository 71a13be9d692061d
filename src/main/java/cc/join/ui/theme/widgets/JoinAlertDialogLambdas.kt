package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

/**
 * Built once and reused, so the same instance is passed each time.
 */
internal val join_alert_dialog_lambda_1: @Composable () -> Unit = { JoinAlertDialogLambda1.content()
    }
