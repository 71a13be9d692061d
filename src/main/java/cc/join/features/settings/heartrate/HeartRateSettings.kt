/*
 * Holds up to three heart rates and derives flags from them: threshold must be present and in
 * range, while resting and maximum may be missing but must be in range if present.
 */
package cc.join.features.settings.heartrate

import cc.join.HeartRate

data class HeartRateSettings(
    val thresholdHeartRate: HeartRate?,
    val restingHeartRate: HeartRate?,
    val maximumHeartRate: HeartRate?
) {
    val thresholdValid = thresholdHeartRate != null && thresholdHeartRate in HeartRate.range
    val restingValid = restingHeartRate == null || restingHeartRate in HeartRate.range
    val maximumValid = maximumHeartRate == null || maximumHeartRate in HeartRate.range
    /**
     * Pairs with a null side pass. For example, resting 60, maximum 190 and no threshold checks
     * only 60 < 190.
     */
    val ordered =
        restingHeartRate.isBefore(thresholdHeartRate) &&
                restingHeartRate.isBefore(maximumHeartRate) &&
                thresholdHeartRate.isBefore(maximumHeartRate)
    val allValid = thresholdValid && restingValid && maximumValid

    private fun HeartRate?.isBefore(other: HeartRate?): Boolean {
        // The comparison is strict, so equal values count as out of order.
        return this == null || other == null || this < other
    }
}
