/*
 * One interval of an expanded workout, holding its duration, optional heart rate, power and
 * cadence targets, zone and resistance type. The two ranges are derived once at construction and
 * are null when their target is null.
 */
package cc.join.sessionmanager

import cc.join.Cadence
import cc.join.HeartRate
import cc.join.HeartRateRange
import cc.join.Power
import cc.join.PowerRange
import cc.join.ResistanceType
import cc.join.WorkoutZone
import cc.join.toHeartRate
import kotlin.time.Duration

data class WPInterval(
    val duration: Duration,
    val targetHeartRate: HeartRate?,
    val targetPower: Power?,
    val powerTargetDescription: String?,
    val heartRateTargetDescription: String?,
    val cadenceTarget: Cadence?,
    val zone: WorkoutZone,
    val defaultResistanceType: ResistanceType,
) {
    /**
     * A band 5 units either side of the target; for example, a target of 150 gives 145 to 155.
     */
    val heartRateRange = targetHeartRate?.let { HeartRateRange(
        start = targetHeartRate - 5.toHeartRate(),
        endInclusive = targetHeartRate + 5.toHeartRate()
    ) }
    /**
     * Plus or minus 5 percent; for example, a target of 200 gives 190 to 210.
     */
    val powerRange = targetPower?.let { PowerRange(
        start = targetPower * 0.95,
        endInclusive = targetPower * 1.05
    ) }
}
