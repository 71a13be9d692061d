/*
 * Scales both ends of a power range by a bias, while a null range stays null; biasRange only
 * forwards to the private helper.
 */
package cc.join.workoutplayer.compose.session.maindataview

import cc.join.Bias
import cc.join.Power
import kotlin.ranges.ClosedRange

private fun applyBiasToRange(rangeOrNull: ClosedRange<Power>?, bias: Bias): ClosedRange<Power>? {
    val range = rangeOrNull ?: return null

    return range.start.scaleBy(bias)..range.endInclusive.scaleBy(bias)
}

fun biasRange(rangeOrNull: ClosedRange<Power>?, bias: Bias) = applyBiasToRange(rangeOrNull, bias)
