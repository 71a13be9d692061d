/*
 * Turns a workout zone, and an RPE value given with it, into display text, colours and resource
 * ids. Zone-keyed functions use an exhaustive when over the five zones. The RPE text functions
 * clamp the value to 2..10 and pick one of nine strings by RPE alone. The short aliases at the end
 * add no logic, so changing a base mapping changes every alias that forwards to it.
 */
package cc.join.join_cycling.classes.extensions

import android.content.Context
import androidx.annotation.ColorRes
import cc.join.Rpe
import cc.join.WorkoutZone
import cc.join.join_cycling.R

/**
 * Resolves the name through the Context, so the text follows the current locale; zoneLabelRes maps
 * each zone to the same resource ids.
 */
fun WorkoutZone.getZoneName(context: Context): String {
    return when (this) {
        WorkoutZone.Recovery -> context.getString(R.string.Rb)
        WorkoutZone.Endurance -> context.getString(R.string.Sb)
        WorkoutZone.Tempo -> context.getString(R.string.Tb)
        WorkoutZone.Threshold -> context.getString(R.string.Ub)
        WorkoutZone.Vo2Max -> context.getString(R.string.Vb)
    }
}

/**
 * Get localized Zone descriptions
 */
fun WorkoutZone.getZoneRpeDescription(context: Context, rpe: Rpe): String {
    // The RPE value is clamped to 2..10 before picking the text
    return when (rpe.value.coerceIn(2, 10)) {
        // The zone receiver is not read. The text depends only on the clamped RPE, so an RPE of 0
        // gives the same text as 2, and 12 the same as 10.
        2 -> context.getString(R.string.d9)
        3 -> context.getString(R.string.e9)
        4 -> context.getString(R.string.f9)
        5 -> context.getString(R.string.g9)
        6 -> context.getString(R.string.h9)
        7 -> context.getString(R.string.i9)
        8 -> context.getString(R.string.j9)
        9 -> context.getString(R.string.k9)
        10 -> context.getString(R.string.l9)
        else -> context.getString(R.string.d9)
    }
}

/**
 * Uses the same clamp as the description but picks a shorter title for each RPE.
 */
fun WorkoutZone.getZoneRpeLabel(context: Context, rpe: Rpe): String {
    return when (rpe.value.coerceIn(2, 10)) {
        2 -> context.getString(R.string.o9)
        3 -> context.getString(R.string.p9)
        4 -> context.getString(R.string.q9)
        5 -> context.getString(R.string.r9)
        6 -> context.getString(R.string.s9)
        7 -> context.getString(R.string.t9)
        8 -> context.getString(R.string.u9)
        9 -> context.getString(R.string.v9)
        10 -> context.getString(R.string.w9)
        else -> context.getString(R.string.o9)
    }
}

/**
 * Returns plain text rather than a resource, so it is not localized. The five ranges join up to
 * cover exactly 2..10, the span the RPE functions clamp to.
 */
fun WorkoutZone.getZoneRpeRange(): String {
    return when (this) {
        WorkoutZone.Recovery -> "2-3"
        WorkoutZone.Endurance -> "4-6"
        WorkoutZone.Tempo -> "7-8"
        WorkoutZone.Threshold -> "9"
        WorkoutZone.Vo2Max -> "10"
    }
}

/**
 * Picks one of nine hint strings by the clamped RPE and ignores the zone.
 */
fun WorkoutZone.getZoneRpeHint(context: Context, rpe: Rpe): String {
    return when (rpe.value.coerceIn(2, 10)) {
        2 -> context.getString(R.string.n7)
        3 -> context.getString(R.string.o7)
        4 -> context.getString(R.string.p7)
        5 -> context.getString(R.string.q7)
        6 -> context.getString(R.string.r7)
        7 -> context.getString(R.string.s7)
        8 -> context.getString(R.string.t7)
        9 -> context.getString(R.string.u7)
        10 -> context.getString(R.string.v7)
        else -> context.getString(R.string.n7)
    }
}

/**
 * Picks one of nine tip strings by the clamped RPE and ignores the zone.
 */
fun WorkoutZone.getZoneRpeTip(context: Context, rpe: Rpe): String {
    return when (rpe.value.coerceIn(2, 10)) {
        2 -> context.getString(R.string.c8)
        3 -> context.getString(R.string.d8)
        4 -> context.getString(R.string.e8)
        5 -> context.getString(R.string.f8)
        6 -> context.getString(R.string.g8)
        7 -> context.getString(R.string.h8)
        8 -> context.getString(R.string.i8)
        9 -> context.getString(R.string.j8)
        10 -> context.getString(R.string.k8)
        else -> context.getString(R.string.c8)
    }
}

/**
 * Get zone-specific colors for UI elements
 */
@ColorRes
fun WorkoutZone.getZoneBackgroundColor(): Int {
    // These background colours and the accent colours below form a pair for each zone, and the
    // colour aliases read only these two functions.
    return when (this) {
        WorkoutZone.Recovery -> R.color.D
        WorkoutZone.Endurance -> R.color.F
        WorkoutZone.Tempo -> R.color.H
        WorkoutZone.Threshold -> R.color.J
        WorkoutZone.Vo2Max -> R.color.L
    }
}

@ColorRes
fun WorkoutZone.getZoneAccentColor(): Int {
    return when (this) {
        WorkoutZone.Recovery -> R.color.E
        WorkoutZone.Endurance -> R.color.G
        WorkoutZone.Tempo -> R.color.I
        WorkoutZone.Threshold -> R.color.K
        WorkoutZone.Vo2Max -> R.color.M
    }
}

/**
 * rpeTitle and zoneTitle return the same label, and rpeDescription and zoneDescription return the
 * same description, because each pair forwards to one function.
 */
fun WorkoutZone.rpeTitle(context: Context, rpe: Int): String = getZoneRpeLabel(context, Rpe(rpe))

fun WorkoutZone.rpeDescription(context: Context, rpe: Int): String = getZoneRpeDescription(context, Rpe(rpe))

fun WorkoutZone.zoneTitle(context: Context, rpe: Int): String = getZoneRpeLabel(context, Rpe(rpe))

fun WorkoutZone.zoneDescription(context: Context, rpe: Int): String = getZoneRpeDescription(context, Rpe(rpe))

/**
 * primaryColor, gradientStartColor and zoneColorRes give the background colour; secondaryColor,
 * gradientEndColor and zoneTextColorRes give the accent colour.
 */
@ColorRes
fun WorkoutZone.primaryColor(): Int = getZoneBackgroundColor()

@ColorRes
fun WorkoutZone.secondaryColor(): Int = getZoneAccentColor()

@ColorRes
fun WorkoutZone.gradientStartColor(): Int = getZoneBackgroundColor()

@ColorRes
fun WorkoutZone.gradientEndColor(): Int = getZoneAccentColor()

@ColorRes
fun WorkoutZone.zoneColorRes(): Int = getZoneBackgroundColor()

@ColorRes
fun WorkoutZone.zoneTextColorRes(): Int = getZoneAccentColor()

/**
 * The string resource of the zone's name (see getZoneName).
 */
@androidx.annotation.StringRes
fun WorkoutZone.zoneLabelRes(): Int = when (this) {
    WorkoutZone.Recovery -> R.string.Rb
    WorkoutZone.Endurance -> R.string.Sb
    WorkoutZone.Tempo -> R.string.Tb
    WorkoutZone.Threshold -> R.string.Ub
    WorkoutZone.Vo2Max -> R.string.Vb
}
