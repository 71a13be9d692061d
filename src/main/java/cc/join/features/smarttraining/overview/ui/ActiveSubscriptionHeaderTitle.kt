/*
 * Shows the smart training header: a bold fixed title above a faded, single-line subtitle.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import cc.join.features.smarttraining.R

@Composable
private fun ActiveSubscriptionHeaderTitle(
    isPaused: Boolean,
    subtitleText: String?,
) {
    Column(modifier = Modifier.padding(24.dp)) {
        Text(
            text = stringResource(id = R.string.smart_training_header_title),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // The paused state overrides any given subtitle. Otherwise a null subtitleText falls back
        // to the default subtitle resource, and long text is cut to one line.
        Text(
            text =
                if (isPaused) {
                    stringResource(id = R.string.smart_training_header_paused)
                } else {
                    subtitleText
                        ?: stringResource(id = R.string.smart_training_header_subtitle)
                },
            modifier =
                Modifier
                    .alpha(0.8f)
                    .padding(top = 8.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
        )
    }
}
