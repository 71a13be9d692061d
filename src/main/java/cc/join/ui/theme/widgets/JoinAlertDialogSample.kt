/*
 * Shows a JoinAlertDialog centred horizontally in a full-width Box. The title and message strings
 * are long enough to wrap past one line in the preview, and the dialog gets OK and Cancel button
 * labels.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

internal object JoinAlertDialogSample {
  @Composable
  fun content() = Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
      JoinAlertDialog(title = "Very long title that takes more than one line in the preview.",
        text = "Very long message that takes more than one line in the preview.",
        confirmText = "OK", dismissText = "Cancel")
    }
}
