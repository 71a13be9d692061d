/*
 * Draws a workout intensity as one of five level icons, tinted with the shared icon color; it has
 * no content description, so accessibility services treat it as decorative, and the caller's
 * modifier sets size and placement.
 */
package cc.join.features.workouts.common

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import cc.join.WorkoutIntensity
import cc.join.ui.theme.R

@Composable
fun IntensityIcon(intensity: WorkoutIntensity, modifier: Modifier = Modifier) {
    // The when is exhaustive, so a new WorkoutIntensity value won't compile until it is mapped to
    // a drawable.
    val drawableRes = when (intensity) {
        WorkoutIntensity.INTENSITY1 -> R.drawable.ic_level_1
        WorkoutIntensity.INTENSITY2 -> R.drawable.ic_level_2
        WorkoutIntensity.INTENSITY3 -> R.drawable.ic_level_3
        WorkoutIntensity.INTENSITY4 -> R.drawable.ic_level_4
        WorkoutIntensity.INTENSITY5 -> R.drawable.ic_level_5
    }
    Icon(
        painter = painterResource(id = drawableRes),
        contentDescription = null,
        modifier = modifier,
        tint = colorResource(id = R.color.icon_tint),
    )
}
