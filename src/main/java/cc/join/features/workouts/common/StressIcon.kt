/*
 * Draws a workout stress level with the same five level drawables and tint as the intensity icon,
 * so LEVEL1 and INTENSITY1 look identical; it is decorative, with no content description.
 */
package cc.join.features.workouts.common

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import cc.join.WorkoutStress
import cc.join.ui.theme.R

@Composable
fun StressIcon(stress: WorkoutStress, modifier: Modifier = Modifier) {
    // The when is exhaustive, so any new WorkoutStress value needs a drawable here.
    val drawableRes = when (stress) {
        WorkoutStress.LEVEL1 -> R.drawable.ic_level_1
        WorkoutStress.LEVEL2 -> R.drawable.ic_level_2
        WorkoutStress.LEVEL3 -> R.drawable.ic_level_3
        WorkoutStress.LEVEL4 -> R.drawable.ic_level_4
        WorkoutStress.LEVEL5 -> R.drawable.ic_level_5
    }
    Icon(
        painter = painterResource(id = drawableRes),
        contentDescription = null,
        modifier = modifier,
        tint = colorResource(id = R.color.icon_tint),
    )
}
