/*
 * Draws the paused state as a full-size horizontal gradient for the Endurance zone, with the
 * paused overlay filling the same area.
 */
package cc.join.workoutplayer.compose.session.session

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cc.join.WorkoutZone
import cc.join.ui.theme.widgets.horizontalGradientBrushFor

internal val pausedOverlayOverGradient: @Composable (() -> Unit) =  @Composable {
        Spacer(
            Modifier
                .fillMaxSize()
                .background(horizontalGradientBrushFor(WorkoutZone.Endurance)),
        )
        // Emitted after the spacer, so in an overlapping parent such as a Box it draws above the
        // gradient.
        PausedOverlay(Modifier.fillMaxSize())
    }
