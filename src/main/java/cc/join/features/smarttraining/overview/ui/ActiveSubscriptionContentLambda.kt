/*
 * Lays out the header for an active subscription: a clickable circular profile with an optional
 * dot, followed by either a cycle chip or the trial status text. All data and callbacks come in
 * through the constructor, so the composable only reads fixed values and forwards clicks. It holds
 * no Compose state of its own.
 */
package cc.join.features.smarttraining.overview.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cc.join.MenstrualCycle
import cc.join.features.smarttraining.R
import cc.join.features.smarttraining.overview.SmartTrainingOverviewViewModel
import cc.join.ui.theme.widgets.JoinChip
import cc.join.ui.theme.widgets.JoinUserProfile

/**
 * Holds every input of the header, so showing different data needs a new instance.
 */
private class ActiveSubscriptionContentLambda(
	private val cycle: MenstrualCycle?,
	private val title: String,
	private val subtitle: String,
	private val onProfileClick: () -> Unit,
	private val showDot: Boolean,
	private val onCycleClick: (MenstrualCycle) -> Unit,
	private val status: SmartTrainingOverviewViewModel.TrialStatus,
	private val onSubscribe: () -> Unit,
) {
	@Composable
	fun ActiveSubscriptionContent() {
		Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
			Row(verticalAlignment = Alignment.CenterVertically) {
				// The 16dp end padding lies outside the box's content area, so the TopEnd dot sits
				// on the profile's top-right corner rather than in the gap.
				Box(modifier = Modifier.padding(end = 16.dp), contentAlignment = Alignment.TopStart) {
					JoinUserProfile(
						title = title,
						subtitle = subtitle,
						modifier =
							Modifier
								.size(32.dp)
								.clip(CircleShape)
								.clickable { onProfileClick() },
					)
					if (showDot) {
						Spacer(
							modifier =
								Modifier
									.size(9.dp)
									.background(
										MaterialTheme.colorScheme.primary,
										CircleShape,
									).align(Alignment.TopEnd),
						)
					}
				}
				// With a cycle, the chip passes that same non-null cycle to onCycleClick; without
				// one, the trial status and subscribe action take its place.
				if (cycle != null) {
					JoinChip(
						title = stringResource(id = R.string.cycle_chip_label),
						onClick = { onCycleClick(cycle) },
						color = colorResource(id = R.color.cycle_chip_color),
					)
				} else {
					// fillMaxWidth takes the row width left after the profile box, so the status
					// is centred in that remaining space.
					Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
						PublicTrialStatusText(status = status, onSubscribe = onSubscribe)
					}
				}
			}
		}
	}
}
