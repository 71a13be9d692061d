/*
 * Maps each of the five workout intensity levels to its own drawable resource id through an
 * exhaustive when.
 */
package cc.join.join_cycling.classes.extensions

import androidx.annotation.DrawableRes
import cc.join.WorkoutIntensity
import cc.join.join_cycling.R

@DrawableRes
fun WorkoutIntensity.getIntensityIcon(): Int = when (this) {
    WorkoutIntensity.INTENSITY1 -> R.drawable.v
    WorkoutIntensity.INTENSITY2 -> R.drawable.w
    WorkoutIntensity.INTENSITY3 -> R.drawable.x
    WorkoutIntensity.INTENSITY4 -> R.drawable.y
    WorkoutIntensity.INTENSITY5 -> R.drawable.z
}
