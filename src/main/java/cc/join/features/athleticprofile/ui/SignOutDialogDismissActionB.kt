/*
 * Same as SignOutDialogDismissActionA: clears the flag raised by ShowHeartRateValuesErrorDialog.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.MutableState

internal class SignOutDialogDismissActionB(
  private val signOutDialogShown: MutableState<Boolean>
) : () -> Unit {
  val onDismiss: () -> Unit = { signOutDialogShown.value = false }
  override fun invoke(): Unit = onDismiss()
}
