/*
 * Builds the display text for one activity-analysis zone from its optional lower and upper bounds.
 * Speed zones are shown as pace per mile under the imperial unit system and pace per kilometre
 * otherwise. Every other zone type is shown as whole-number heart rates. Where a bound is missing,
 * the caller's label is used, and "-" is returned when no usable bound exists.
 */
package cc.join.features.traininghistory.detail.extensions

import cc.join.ActivityAnalysis
import cc.join.fromMetersPerSecond
import cc.join.features.base.UnitSystem
import cc.join.ui.formatting.SpeedFormatter

/**
 * 区间上下限转换成字符串
 */
fun ActivityAnalysis.ZoneLimits.formatZoneLimits(
    maxAbbreviation: String,
    paceOrSlower: String,
    paceOrFaster: String,
    unitSystem: UnitSystem
): String {
    // Only SPEED takes the pace path, so any other type, including ones added later, is formatted
    // as heart rate.
    return when (type) {
        ActivityAnalysis.ZoneLimitsType.SPEED -> formatPaceLimits(
            paceOrSlower,
            paceOrFaster,
            unitSystem
        )

        else -> formatHeartRateLimits(maxAbbreviation)
    }
}

private fun ActivityAnalysis.ZoneLimits.formatHeartRateLimits(hMax: String): String {
    val lowerLimit = lower
    return if (lowerLimit != null) {
        // toInt truncates, so a bound of 142.9 shows as "142".
        val lowerHR = "${lowerLimit.toInt()}"
        val upperLimit = upper
        // A missing upper bound marks an open top zone. For example, lower 170.0 with no upper
        // gives "170-" followed by hMax.
        if (upperLimit != null) {
            val upperHR = "${upperLimit.toInt()}"
            "$lowerHR-$upperHR"
        } else {
            "$lowerHR-$hMax"
        }
    } else {
        "-"
    }
}

private fun ActivityAnalysis.ZoneLimits.formatPaceLimits(
    slowerThan: String,
    fasterThan: String,
    unitSystem: UnitSystem
): String {
    // A higher speed limit means a lower (faster) pace, so the bounds swap
    val lowerPace = upper?.formatPace(unitSystem)
    val upperPace = lower?.formatPace(unitSystem)

    return when {
        // Speed 3.0 to 4.0 m/s gives the pace of 4.0 first, because that is the faster pace.
        lowerPace != null && upperPace != null -> "$lowerPace-$upperPace"
        // Only a maximum speed is set, so the zone covers paces at or slower than that speed's
        // pace.
        lowerPace != null -> "$lowerPace $slowerThan"
        upperPace != null -> "$upperPace $fasterThan"
        else -> "-"
    }
}

private fun Double.formatPace(unitSystem: UnitSystem): String {
    // Any unit system other than IMPERIAL uses per-kilometre pace.
    return if (unitSystem == UnitSystem.IMPERIAL) {
        SpeedFormatter.formatPacePerMile(fromMetersPerSecond())
    } else {
        SpeedFormatter.formatPacePerKm(fromMetersPerSecond())
    }
}
