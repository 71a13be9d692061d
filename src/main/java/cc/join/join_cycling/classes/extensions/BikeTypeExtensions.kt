/*
 * Maps each bike type to a short fixed English name, an icon drawable and a localized label
 * resource.
 */
package cc.join.join_cycling.classes.extensions

import cc.join.BikeType
import cc.join.join_cycling.R

/**
 * These names are constant text, not localized like getLabelRes. With no else branch, a new
 * BikeType constant breaks compilation until each when here covers it.
 */
fun BikeType.toDisplayName(): String = when (this) {
    BikeType.ROADBIKE -> "ROADBIKE"
    BikeType.MOUNTAINBIKE -> "MTB"
    BikeType.GRAVEL -> "GRAVEL"
    BikeType.TREKKINGBIKE -> "TREKKING"
}

fun BikeType.getIconRes(): Int = when (this) {
    BikeType.ROADBIKE -> R.drawable.d
    BikeType.MOUNTAINBIKE -> R.drawable.c
    BikeType.GRAVEL -> R.drawable.b
    BikeType.TREKKINGBIKE -> R.drawable.e
}

fun BikeType.getLabelRes(): Int = when (this) {
    BikeType.ROADBIKE -> R.string.y0
    BikeType.MOUNTAINBIKE -> R.string.x0
    BikeType.GRAVEL -> R.string.w0
    BikeType.TREKKINGBIKE -> R.string.z0
}
