/*
 * Callback taking nullable power and heart rate values; invoke ignores both.
 */
package cc.join.features.workouts.detail.ui

import cc.join.HeartRate
import cc.join.Power

private class PreviewNoOpPowerAndHeartRate : (Power?, HeartRate?) -> Unit {
    override fun invoke(power: Power?, heartRate: HeartRate?) {
    }
}
