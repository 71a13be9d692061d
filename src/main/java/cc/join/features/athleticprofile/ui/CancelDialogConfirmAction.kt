package cc.join.features.athleticprofile.ui

import androidx.compose.runtime.MutableState
import cc.join.features.athleticprofile.AthleticProfileViewModel

internal class CancelDialogConfirmAction(
  private val viewModel: AthleticProfileViewModel,
  private val cancelDialogShown: MutableState<Boolean>
) : () -> Unit {
  /**
   * Calls events.onClose() on the view model first, then hides the dialog.
   */
  val onConfirm: () -> Unit = {
    viewModel.events.onClose()
    cancelDialogShown.value = false
  }

  override fun invoke(): Unit = onConfirm()
}
