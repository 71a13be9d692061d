/*
 * Draws the loaded athletic profile form with a save button over its bottom end, reading the view
 * model's state from a Compose State holder on each recomposition. The form and the button share
 * one view model. The button's click, enabled flag and label come from the loaded state and the
 * view model's profile validity.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cc.join.features.athleticprofile.AthleticProfileViewModel
import cc.join.features.athleticprofile.R
import cc.join.ui.theme.widgets.PrimaryButton
import cc.join.ui.theme.widgets.joinButtonElevation

internal class AthleticProfileContent(
  private val viewModel: AthleticProfileViewModel,
  private val scrollState: ScrollState,
  private val viewState: State<AthleticProfileViewModel.State>
) {
  @Composable
  operator fun AnimatedVisibilityScope.invoke() {
    val state = viewState.value
    // Any state other than Loaded draws nothing here and returns before the form or the button.
    val loaded = (state as? AthleticProfileViewModel.State.Loaded) ?: return
    AthleticProfileView(
      loaded,
      viewModel,
      Modifier.fillMaxWidth(),
      scrollState
    )
    Box(Modifier.fillMaxWidth()) {
      // The click action keeps the Loaded snapshot from this composition, so a click saves that
      // state's profile.
      PrimaryButton(
        onClick = SaveClickAction(viewModel, loaded),
        modifier = Modifier
          .padding(32.dp)
          .align(Alignment.BottomEnd),
        enabled = loaded.isSaveEnabled || viewModel.isProfileValid,
        elevation = joinButtonElevation(8.dp)
      ) {
        Text(stringResource(if (viewModel.isProfileValid) R.string.R else R.string.P))
      }
    }
  }
}
