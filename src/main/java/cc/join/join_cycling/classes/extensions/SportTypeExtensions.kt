/*
 * Maps each sport type to an icon drawable and a localized name; displayName, localizedName and
 * sportTypeName all forward to getLabel.
 */
package cc.join.join_cycling.classes.extensions

import android.content.Context
import cc.join.SportType
import cc.join.join_cycling.R

fun SportType.getIconRes(): Int = when (this) {
    SportType.CYCLING -> R.drawable.m
    SportType.RUNNING -> R.drawable.s
    SportType.SWIMMING -> R.drawable.u
    SportType.ROWING -> R.drawable.r
    SportType.STRENGTH -> R.drawable.t
}

/**
 * Reads the string through the given context, so the name follows that context's locale and
 * configuration.
 */
fun SportType.getLabel(context: Context): String = when (this) {
    SportType.CYCLING -> context.getString(R.string.X7)
    SportType.RUNNING -> context.getString(R.string.Z7)
    SportType.SWIMMING -> context.getString(R.string.b8)
    SportType.ROWING -> context.getString(R.string.Y7)
    SportType.STRENGTH -> context.getString(R.string.a8)
}

fun SportType.displayName(context: Context): String = getLabel(context)

fun SportType.localizedName(context: Context): String = getLabel(context)

fun SportType.sportTypeName(context: Context): String = getLabel(context)
