/*
 * Holds a runner's settings profile. When the profile is built, it works out whether the chosen
 * threshold pace lies within 0.01 m/s of the suggested pace.
 */
package cc.join.features.running.settings

import cc.join.RunningExperience
import cc.join.Speed
import kotlin.math.abs
import kotlin.time.Duration

internal data class Profile(
    val runningExperience: RunningExperience,
    val runningFrequency: Int,
    val thresholdPace: Speed,
    val suggestedThresholdPace: Speed,
    val duration5km: Duration?,
    val duration10km: Duration?,
) {
    /**
     * Whether the threshold pace is near the suggested threshold pace.
     */
    val isThresholdNearSuggested: Boolean =
        abs(
            (thresholdPace - suggestedThresholdPace).metersPerSecond,
        ) < 0.01
}
