package cc.join.ui.theme.widgets

import androidx.compose.ui.tooling.preview.Preview

/**
 * Preview of a widget on the default background.
 */
@Preview(showBackground = true)
annotation class JoinPreview
