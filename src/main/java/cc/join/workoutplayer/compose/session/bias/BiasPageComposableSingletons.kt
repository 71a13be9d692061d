/*
 * Holds one composable lambda that draws BiasPage in a full-width box 224 dp tall. It feeds the
 * page preview view models fixed to sim mode and an available bias of 123, so the page renders
 * without real settings or a running session.
 */
package cc.join.workoutplayer.compose.session.bias

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.Bias
import cc.join.workoutplayer.compose.session.bias.BiasToggleViewModel.BiasSetting
import cc.join.workoutplayer.compose.session.erg.ErgModeToggleViewModel

object BiasPageComposableSingletons {
    @JvmField
    val `content` : @Composable () -> Unit = @Composable {
      Box(modifier = Modifier.fillMaxWidth().height(224.dp)) {
          BiasPage(
            Modifier.padding(16.dp),
            PreviewErgModeToggleViewModel(ErgModeToggleViewModel.ErgModeStatus.IsSimMode),
            PreviewBiasToggleViewModel(
                BiasSetting.Available(Bias(123))
            ),
          )
      }
    }
}
