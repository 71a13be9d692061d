/*
 * Hides the cancel dialog by setting its flag to false, with no view model call.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.MutableState

internal class CancelDialogDismissAction(
  private val cancelDialogShown: MutableState<Boolean>
) : () -> Unit {
  val onDismiss: () -> Unit = { cancelDialogShown.value = false }
  override fun invoke(): Unit = onDismiss()
}
