/*
 * Hides the dialog raised by ShowModifyGenderDialog by setting its shared flag back to false.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.MutableState

internal class PermissionDialogDismissActionA(
  private val permissionDialogShown: MutableState<Boolean>
) : () -> Unit {
  val onDismiss: () -> Unit = { permissionDialogShown.value = false }
  override fun invoke(): Unit = onDismiss()
}
