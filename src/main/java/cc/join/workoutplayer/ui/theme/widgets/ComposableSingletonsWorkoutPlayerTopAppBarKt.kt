/*
 * Holds two empty actions lambdas and one sample column of top app bars. The first bar is a
 * WorkoutPlayerTopAppBarWithIcon that shows an end icon drawable. After a 16 dp gap comes a
 * WorkoutPlayerTopAppBarWithText with a "Discard" button. Both bars are titled "Workout" and have
 * click handlers that do nothing.
 */
package cc.join.workoutplayer.ui.theme.widgets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cc.join.workoutplayer.ui.R

/**
 * lambdas 1 and 2 take RowScope as their receiver, so they fit only where a RowScope content slot
 * is expected, and being empty they draw nothing there. lambda-3 does not read either of them.
 */
object ComposableSingletonsWorkoutPlayerTopAppBarKt {
    /** Empty actions slot. */
    @JvmField
    var `lambda-1`: @Composable RowScope.() -> Unit = {}

    /** Empty actions slot. */
    @JvmField
    var `lambda-2`: @Composable RowScope.() -> Unit = {}

    /** Sample top app bars, one with an icon and one with a text button. */
    @JvmField
    var `lambda-3`: @Composable () -> Unit = {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                WorkoutPlayerTopAppBarWithIcon(
                    title = "Workout",
                    iconEnd = R.drawable.ic_top_app_bar_end,
                    onClick = {}
                )
                Spacer(modifier = Modifier.size(16.dp))
                WorkoutPlayerTopAppBarWithText(
                    title = "Workout",
                    buttonText = "Discard",
                    onClick = {}
                )
            }
        )
    }
}
