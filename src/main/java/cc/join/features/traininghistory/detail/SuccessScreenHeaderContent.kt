/*
 * Draws the header row above the zone breakdown in a lazy list: a subtitle at the start and an
 * icon at the far end, placed there by SpaceBetween, chosen from the zone limits type in the given
 * HistoryDetails. The invoke operator takes a LazyItemScope so an instance can serve as item
 * content, but it never uses the scope.
 */
package cc.join.features.traininghistory.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cc.join.ActivityAnalysis
import cc.join.features.traininghistory.R
import cc.join.ui.theme.widgets.JoinSubtitle

internal class SuccessScreenHeaderContent(private val details: HistoryDetails) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            JoinSubtitle(stringResource(R.string.zones_subtitle))
            // The when is used as a value with no else branch, so it must cover every
            // ZoneLimitsType; a new type will not compile here until it has an icon.
            val icon = when (details.zonesLimitsType) {
                ActivityAnalysis.ZoneLimitsType.POWER -> R.drawable.ic_zone_power
                ActivityAnalysis.ZoneLimitsType.HEARTRATE -> R.drawable.ic_zone_heartrate
                ActivityAnalysis.ZoneLimitsType.SPEED -> R.drawable.ic_zone_speed
            }
            // Color.Unspecified keeps the drawable's own colours instead of tinting them, and the
            // null content description keeps the icon out of accessibility services.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(24.dp),
                tint = Color.Unspecified
            )
        }
    }
}
