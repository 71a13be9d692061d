/*
 * Holds two composable lambdas as fixed values: an upcoming icon tinted with the theme's
 * on-surface colour, and a preview of UpcomingParts fed by the preview view model.
 */
package cc.join.workoutplayer.compose.session.upcoming

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import cc.join.workoutplayer.R

object ComposableSingletons {
    /**
     * A null content description marks the icon as decorative, so accessibility services give it
     * no spoken label.
     */
    val upcomingIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.ic_upcoming),
            null,
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    val upcomingPartsPreview: @Composable () -> Unit = {
        UpcomingParts(
            Modifier,
            PreviewUpcomingIntervalsViewModel,
            false,
            {}
        )
    }
}
