/*
 * Renders a header row with a circular profile avatar on the left, an optional dot on the avatar,
 * and the trial status text centered in the remaining width. Taps on the avatar go to
 * onProfileClick and taps on the status text go to onTrialClick. Name, subtitle and trialStatus
 * are passed through as given, including null.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import cc.join.ui.theme.widgets.JoinUserProfile

private class ExpiredSubscriptionHeaderProfileRow(
    private val name: String?,
    private val subtitle: String?,
    private val onProfileClick: () -> Unit,
    private val showDot: Boolean,
    private val trialStatus: SmartTrainingOverviewViewModel.TrialStatus?,
    private val onTrialClick: () -> Unit,
) : @Composable () -> Unit
 {
    @Composable
    override fun invoke() {
        Row (verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.padding(end = 16.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                // clip comes before clickable in the chain, so the click ripple is drawn inside
                // the 32dp circle rather than a square.
                JoinUserProfile(
                    name = name,
                    subtitle = subtitle,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .clickable {
                            onProfileClick()
                        },
                )
                // The dot is drawn after the avatar, so it sits on top of it. align(CenterEnd)
                // overrides the Box's TopEnd alignment and puts the 9dp dot on the avatar's right
                // edge, vertically centered.
                if (showDot) {
                    Spacer(
                        Modifier
                            .size(9.dp)
                            .background(
                                MaterialTheme.colorScheme.primary,
                                CircleShape
                            )
                            .align(Alignment.CenterEnd)
                    )
                }
            }
            // weight(1f) gives this box all the width left after the avatar box, which is 32dp
            // plus 16dp of end padding. The status text is therefore centered in that space, not
            // in the whole row.
            Box (
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center
            ) {
                PublicTrialStatusText(
                    trialStatus = trialStatus,
                    onClick = onTrialClick
                )
            }
        }
    }
}
