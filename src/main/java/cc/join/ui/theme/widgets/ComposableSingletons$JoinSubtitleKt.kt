/*
 * Holds one preview sample that stacks two JoinSubtitle labels in a column, centred horizontally.
 */
package cc.join.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object `ComposableSingletons$JoinSubtitleKt` {

    /**
     * Two sample subtitles
     */
    @JvmField
    val subtitlesSample: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            JoinSubtitle(text = "Soreness")
            // This 16 dp spacer is the only gap between the two subtitles, since the column is
            // top-arranged with no spacing.
            Spacer(modifier = Modifier.height(16.dp))
            JoinSubtitle(text = "Fatigue")
        }
    }
}
