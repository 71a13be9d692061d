/*
 * Maps each of the five workout stress levels to a drawable resource id, using the same five
 * drawables as the intensity icons.
 */
package cc.join.join_cycling.classes.extensions

import androidx.annotation.DrawableRes
import cc.join.WorkoutStress
import cc.join.join_cycling.R

@DrawableRes
fun WorkoutStress.getStressIcon(): Int = when (this) {
    WorkoutStress.LEVEL1 -> R.drawable.v
    WorkoutStress.LEVEL2 -> R.drawable.w
    WorkoutStress.LEVEL3 -> R.drawable.x
    WorkoutStress.LEVEL4 -> R.drawable.y
    WorkoutStress.LEVEL5 -> R.drawable.z
}
