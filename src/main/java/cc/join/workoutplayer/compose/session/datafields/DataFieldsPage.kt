/*
 * Renders four data fields from the view model's state in an equal 2x2 grid. DataFieldsPage
 * collects the field list and passes QuadGrid a lambda that is called once per cell with indexes 0
 * to 3. Each call turns one field into a DataFieldView. The list must therefore hold at least four
 * entries.
 */
package cc.join.workoutplayer.compose.session.datafields

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import cc.join.workoutplayer.ui.theme.widgets.DataFieldView

@Composable
fun DataFieldsPage(
    modifier: Modifier = Modifier,
    model: DataFieldsPageViewModel = viewModel(factory = DataFieldsPageViewModel.Factory)
) {
    // Collection is tied to the lifecycle, so state updates are only gathered while the screen is
    // at least started; each new list recomposes the grid.
    val fields by model.uiState.collectAsStateWithLifecycle()

    QuadGrid(
        modifier,
        16.dp
    ) {
        // The index comes from QuadGrid's fixed cells 0 to 3, so a shorter list throws here.
        val data = fields[it]

        return@QuadGrid DataFieldView(
            Modifier.fillMaxWidth(),
            data.key().lowercase(),
            data.value(),
            iconRes = data.icon()
        )
    }
}

// Lays out four cells in a 2x2 grid, separated by the given spacing.
@Composable private fun QuadGrid(
    modifier: Modifier = Modifier,
    spacing: Dp,
    content: @Composable BoxScope.(index: Int) -> Unit
) {
    Column(modifier) {
        // Both rows take weight 1, so they split whatever height remains after the spacer equally.
        Row(modifier = Modifier.weight(1f)) {
            // Each box also takes weight 1, so the two cells share the row width equally around
            // the spacer.
            Box(modifier = Modifier.weight(1f), content = { content(0) })
            Spacer(modifier = Modifier.width(spacing))
            Box(modifier = Modifier.weight(1f), content = { content(1) })
        }
        Spacer(modifier = Modifier.height(spacing))
        Row(modifier = Modifier.weight(1f)) {
            Box(modifier = Modifier.weight(1f), content = { content(2) })
            Spacer(modifier = Modifier.width(spacing))
            Box(modifier = Modifier.weight(1f), content = { content(3) })
        }
    }
}
