/*
 * Holds two composable lambdas built only from fixed data. toggleLabel draws a half-transparent,
 * surface-coloured box with a centred lowercase string, and because it is an extension on
 * AnimatedVisibilityScope it can only run as animated-visibility content. toggleLayout stacks two
 * BiasToggle instances, one available at bias 123 and one not available at bias 50, so both states
 * can be seen together.
 */
package cc.join.workoutplayer.compose.session.bias

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cc.join.Bias
import cc.join.workoutplayer.R
import cc.join.workoutplayer.compose.session.bias.BiasToggleViewModel.BiasSetting

object BiasToggleComposableSingletons {
    @JvmField
    val `toggleLabel` : @Composable AnimatedVisibilityScope.() -> Unit = @Composable {
      Box(
        modifier =
          Modifier.fillMaxSize().background(color =
            MaterialTheme.colorScheme.surface.copy(alpha =
            0.5f)),
        contentAlignment = Alignment.Center
      ) {
          // The text is lowercased at render time, so it shows in lower case whatever casing the
          // resource holds.
          Text(text = (stringResource(id = R.string.s)).lowercase(),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp)
      }
    }
    @JvmField
    val `toggleLayout` : @Composable () -> Unit = @Composable {
      Column(modifier = Modifier.fillMaxWidth(), verticalArrangement =
        Arrangement.Top, horizontalAlignment = Alignment.Start) {
          BiasToggle(
            Modifier.fillMaxWidth().height(96.dp).padding(16.dp),
            PreviewBiasToggleViewModel(
                BiasSetting.Available(
                    Bias(123)
                )
            ),
          )
          // Same size and padding as the first toggle, so the two rows differ only in availability
          // and bias value.
          BiasToggle(
            Modifier.fillMaxWidth().height(96.dp).padding(16.dp),
            PreviewBiasToggleViewModel(
                BiasSetting.NotAvailable(
                    Bias(50)
                )
            ),
          )
      }
    }
}
