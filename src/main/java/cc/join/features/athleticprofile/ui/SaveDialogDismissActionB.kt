/*
 * Works the same as SaveDialogDismissActionA; either one closes the failed-to-save dialog.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.MutableState

internal class SaveDialogDismissActionB(
  private val saveDialogShown: MutableState<Boolean>
) : () -> Unit {
  val onDismiss: () -> Unit = { saveDialogShown.value = false }
  override fun invoke(): Unit = onDismiss()
}
