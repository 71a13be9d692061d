/*
 * Draws what shows in place of the form: an error view whose button calls the view model's retry,
 * or a centered progress indicator while loading.
 */
package cc.join.features.athleticprofile.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.features.athleticprofile.AthleticProfileViewModel
import cc.join.ui.theme.widgets.JoinCircularProgressIndicator
import cc.join.ui.theme.widgets.JoinErrorView

internal class AthleticProfileStateContent(
  private val viewModel: AthleticProfileViewModel
) {
  @Composable
  operator fun AthleticProfileViewModel.State.invoke() {
    // Loaded and any other state fall to the empty branch, since AthleticProfileContent draws the
    // form only when Loaded.
    when (this) {
      is AthleticProfileViewModel.State.Error ->
        JoinErrorView(
          onButtonClick = ErrorRetryAction(viewModel),
          modifier = Modifier.fillMaxWidth()
        )
      is AthleticProfileViewModel.State.Loading -> {
        Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxWidth()) {
          // Fixed at 24 dp and centered across the full width.
          JoinCircularProgressIndicator(modifier = Modifier.size(24.dp))
        }
      }
      else -> {}
    }
  }
}
