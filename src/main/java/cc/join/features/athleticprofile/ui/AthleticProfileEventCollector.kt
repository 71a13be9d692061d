/*
 * Turns view model events into UI effects. Each dialog event sets its own MutableState flag to
 * true, and the scroll event animates the shared ScrollState to its end. Flags are only raised
 * here; the dismiss and confirm actions set them back to false.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import cc.join.features.athleticprofile.AthleticProfileViewModel.Event
import kotlinx.coroutines.flow.FlowCollector

internal class AthleticProfileEventCollector(
  private val scrollState: ScrollState,
  private val cancelDialogShown: MutableState<Boolean>,
  private val discardDialogShown: MutableState<Boolean>,
  private val permissionDialogShown: MutableState<Boolean>,
  private val exitDialogShown: MutableState<Boolean>,
  private val signOutDialogShown: MutableState<Boolean>,
  private val saveDialogShown: MutableState<Boolean>,
) : FlowCollector<Event> {
  override suspend fun emit(value: Event) = handleEvent(value)

  private suspend fun handleEvent(event: Event) {
    when (event) {
      Event.ShowUnsavedChangesDialog -> cancelDialogShown.showDialog()
      Event.ShowModifyCyclingLevelDialog -> discardDialogShown.showDialog()
      Event.ShowModifyGenderDialog -> permissionDialogShown.showDialog()
      Event.ShowHeartRatesRecalculationDialog -> exitDialogShown.showDialog()
      Event.ShowHeartRateValuesErrorDialog -> signOutDialogShown.showDialog()
      Event.ShowFailedToSaveDialog -> saveDialogShown.showDialog()
      Event.ScrollToBottom -> {
        // Suspends until the scroll animation ends, so the next event is not handled before then.
        scrollState.animateScrollTo(scrollState.maxValue)
      }
      else -> {}
    }
  }

  private fun MutableState<Boolean>.showDialog() {
    value = true
  }
}
