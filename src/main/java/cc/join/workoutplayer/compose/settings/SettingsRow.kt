/*
 * Lays out one padded, vertically centred row whose two icons are painters returned by composable
 * lambdas, so each icon is resolved while the row composes.
 */
package cc.join.workoutplayer.compose.settings

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

/**
 * One settings entry: a leading icon, the text filling the row, and a trailing icon.
 */
@Composable
internal fun SettingsRow(
    icon: @Composable () -> Painter,
    text: String,
    endIcon: @Composable () -> Painter,
) {
    Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        // Both icons pass a null content description, so accessibility services treat them as
        // decorative and only the text is read.
        Icon(painter = icon(), contentDescription = null, modifier = Modifier.size(24.dp))
        // weight(1f) gives the text all the width left after the two fixed 24 dp icons, which
        // pushes the end icon to the far edge. The 16 dp horizontal padding keeps the text clear
        // of both icons.
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.weight(1f).padding(horizontal = 16.dp),
        )
        Icon(painter = endIcon(), contentDescription = null, modifier = Modifier.size(24.dp))
    }
}
