/*
 * Fills the app bar's action slot by rendering the close icon with the given callback.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.runtime.Composable

@Composable
internal fun TopAppBarIconContent(
    onCloseClicked: () -> Unit,
) {
    renderCloseIcon(onCloseClicked)
}
