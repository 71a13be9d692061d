package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

/**
 * Shared with JoinErrorViewLambda2, so changing this content changes both.
 */
internal val join_error_view_lambda_1: @Composable () -> Unit = { JoinErrorViewLambda1.content()
    }

internal val join_error_view_lambda_2: @Composable () -> Unit = { JoinErrorViewLambda2.content()
    }
