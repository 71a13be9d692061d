/*
 * Stacks the ERG-mode toggle above the bias toggle, each centred in a bordered box, with a 16 dp
 * gap between them. Both view models default to instances from their factories, scoped to the
 * current view model store owner. Callers can pass their own models in their place.
 */
package cc.join.workoutplayer.compose.session.bias

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.ui.theme.WorkoutPlayerTheme
import cc.join.workoutplayer.compose.session.erg.DefaultErgModeToggleViewModel
import cc.join.workoutplayer.compose.session.erg.ErgModeToggle
import cc.join.workoutplayer.compose.session.erg.ErgModeToggleViewModel

@Composable
fun BiasPage(
    modifier: Modifier = Modifier,
    ergModel: ErgModeToggleViewModel = viewModel(factory = DefaultErgModeToggleViewModel.Factory),
    biasModel: BiasToggleViewModel = viewModel(factory = DefaultBiasToggleViewModel.Factory),
) {
    Column(modifier = modifier) {
        // Both toggle boxes share the same bordered, weighted modifier
        val boxModifier = Modifier
            .fillMaxHeight()
            .weight(1f)
            .border(
                width = 2.dp,
                color = MaterialTheme.colorScheme.primary,
                shape = RoundedCornerShape(8.dp)
            )
        Box(modifier = boxModifier,
            contentAlignment = Alignment.Center) {
            ErgModeToggle(modifier = Modifier.fillMaxWidth(), model = ergModel)
        }
        Spacer(modifier = Modifier.height(16.dp))
        Box(modifier = boxModifier,
            contentAlignment = Alignment.Center
        ) {
            BiasToggle(modifier = Modifier.fillMaxWidth(), model = biasModel)
        }
    }
}

@Composable
@Preview
private fun BiasPagePreview() {
    // The border colour is read from MaterialTheme, so the preview needs the theme wrapper to show
    // it.
    WorkoutPlayerTheme {
        BiasPage()
    }
}
