package cc.join.ui.theme.widgets

import androidx.compose.runtime.Composable

/**
 * Shared with JoinErrorViewSurfaceSample, so changing this content changes both.
 */
internal val joinErrorViewSample: @Composable () -> Unit = { JoinErrorViewSample.content()
    }

internal val joinErrorViewSurfaceSample: @Composable () -> Unit = { JoinErrorViewSurfaceSample.content()
    }
