/*
 * Holds preview samples for the double and triple number picker dialogs, each centred in a
 * full-size Box. Every sample is a composable lambda stored in a field, so the same lambda
 * instance is reused rather than rebuilt. Neither sample keeps state; each passes fixed item
 * lists, labels and trailing values to the dialog.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import cc.join.ui.resources.R

internal object `ComposableSingletons$JoinNumberPickerDialogsKt` {

    /**
     * Two-column number picker
     */
    @JvmField
    val doubleNumberPickerSample: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // The start list 88..440 has 353 entries and the end list 0..15 has 16. The trailing 0
            // and 10 are positional, so they bind to the parameters after endLabel in declaration
            // order.
            JoinDoubleNumberPickerDialog(
                "OK",
                "Cancel",
                startItems = (88..440).toList(),
                endItems = (0..15).toList(),
                startLabel = stringResource(id = R.string.number_picker_start_label),
                endLabel = stringResource(id = R.string.number_picker_end_label),
                0,
                10
            )
        }
    }

    /**
     * Duration picker
     */
    @JvmField
    val durationPickerSample: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center
        ) {
            // 0..1 yields just 0 and 1, while 0..59 yields 60 values. The trailing 0, 42 and 40
            // map by position to the parameters after endLabel.
            JoinTripleNumberPickerDialog(
                "OK",
                "Cancel",
                startItems = (0..1).toList(),
                middleItems = (0..59).toList(),
                endItems = (0..59).toList(),
                startLabel = "h",
                middleLabel = "m",
                endLabel = "s",
                0,
                42,
                40
            )
        }
    }
}
