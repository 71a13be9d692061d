/*
 * Renders the two bottom-sheet lists used when exporting a workout: one picks the export target,
 * the other picks the export mode. Each list shows a title, then one BottomSheetButton per item,
 * and reports the tapped item through its callback. The previews render every enum entry under the
 * app theme.
 */
package cc.join.features.workouts.detail.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight.Companion.SemiBold
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cc.join.features.workouts.R
import cc.join.features.workouts.detail.WorkoutExportMode
import cc.join.features.workouts.detail.WorkoutExportOption
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.BottomSheetButton

/**
 * Shows the targets in the order given, so the caller decides which options appear; an empty list
 * leaves only the title.
 */
@Composable
fun WorkoutExportOptionContent(
    options: List<WorkoutExportOption>,
    onOptionSelected: (WorkoutExportOption) -> Unit,
) {
    Text(
        text = stringResource(id = R.string.g0),
        style = MaterialTheme.typography.titleLarge,
        fontWeight = SemiBold,
        modifier = Modifier.padding(16.dp),
    )
    // map is used here only to emit one button per option; the list it returns is not kept.
    options.map { option ->
        BottomSheetButton(
            text = stringResource(id = option.stringResId),
            onClick = { onOptionSelected(option) },
        )
    }
}

@Composable
fun WorkoutExportModeContent(
    exportModes: List<WorkoutExportMode>,
    onOptionSelected: (WorkoutExportMode) -> Unit,
) {
    Text(
        text = stringResource(id = R.string.o0),
        style = MaterialTheme.typography.titleLarge,
        fontWeight = SemiBold,
        modifier = Modifier.padding(16.dp),
    )
    exportModes.map { exportMode ->
        BottomSheetButton(
            text = exportMode.textFor(),
            onClick = { onOptionSelected(exportMode) },
        )
    }
}

/**
 * Maps each mode to its label; the when has no else branch, so it is exhaustive over the three
 * modes and a new mode needs a branch here to compile.
 */
@Composable
private fun WorkoutExportMode.textFor() = when(this) {
    WorkoutExportMode.POWER -> stringResource(id = R.string.f0)
    WorkoutExportMode.HEART_RATE -> stringResource(id = R.string.c0)
    WorkoutExportMode.PACE -> stringResource(id = R.string.e0)
}

@Preview(showBackground = true)
@Composable
private fun WorkoutExportOptionContentPreview() {
    JoinTheme {
        WorkoutExportOptionContent(
            options = WorkoutExportOption.entries,
            onOptionSelected = { },
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun WorkoutExportModeContentPreview() {
    JoinTheme {
        WorkoutExportModeContent(
            exportModes = WorkoutExportMode.entries,
            onOptionSelected = { },
        )
    }
}
