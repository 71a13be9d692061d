/*
 * Holds one athlete's editable profile and works out at construction whether its values are
 * acceptable. Each flag is computed once from the constructor values, and `copy` recomputes them.
 * `valid` combines the heart rate combination check, the threshold power check and the metric
 * height and weight checks.
 */
package cc.join.features.athleticprofile

import cc.join.Distance
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.HeartRate
import cc.join.Power
import cc.join.Weight

data class Profile(
    val weight: Weight?,
    val height: Distance?,
    val gender: Gender,
    val experienceType: ExperienceType,
    val hasHeartRateMonitor: Boolean,
    val hasPowerMeter: Boolean,
    val thresholdHeartRate: HeartRate?,
    val restingHeartRate: HeartRate?,
    val maxHeartRate: HeartRate?,
    val thresholdPower: Power?,
    val isPeriodTrackerEnabled: Boolean
) {
    // A missing value counts as valid.
    val weightMetricValid: Boolean = weight == null || weight.wholeKilograms in 40L..200L
    /**
     * The ranges are inclusive: 440 pounds passes and 441 fails.
     */
    val weightImperialValid: Boolean = weight == null || weight.pounds in 88L..440L
    val heightMetricValid: Boolean = height == null || height.centimeters in 100L..250L
    val heightImperialValid: Boolean = height == null || height.feet in 3L..8L
    /**
     * The range is 50..499 inclusive, so 500 W fails while 499 W passes.
     */
    val thresholdPowerValid: Boolean = thresholdPower == null || thresholdPower.wholeWatts in 50..499
    
    // Only a resting heart rate without threshold and max heart rate is rejected.
    private fun hasValidHeartRateCombination(): Boolean {
        val noHeartRates = thresholdHeartRate == null && restingHeartRate == null && maxHeartRate == null
        val noResting = restingHeartRate == null
        val hasThresholdOrMax = thresholdHeartRate != null || maxHeartRate != null
        
        return noHeartRates || noResting || hasThresholdOrMax
    }

    /**
     * Initializers run in declaration order, so `valid` must stay below the flags it reads.
     * Declared above them, it would see their default false.
     */
    val valid: Boolean = listOf(
        hasValidHeartRateCombination(),
        thresholdPowerValid,
        heightMetricValid,
        weightMetricValid
    ).all { it }

    /**
     * For example, a threshold alone with resting and max null gives anySet true and allSet false,
     * so the result is true. All three null gives false.
     */
    fun hasPartialHeartRates(): Boolean {
        val anySet = thresholdHeartRate != null || restingHeartRate != null || maxHeartRate != null
        val allSet = thresholdHeartRate != null && restingHeartRate != null && maxHeartRate != null
        return anySet && !allSet
    }

    /**
     * A null argument is accepted. Otherwise the value must lie inside `HeartRate.range`.
     */
    fun isAcceptableHeartRate(heartRate: HeartRate?): Boolean = 
        heartRate == null || heartRate in HeartRate.range
}
