/*
 * Tells running settings whether metric units are preferred, asking FormatUtils again on every
 * call.
 */
package cc.join.join_cycling.classes.sections.smartTraining.selectWorkout

import cc.join.join_cycling.classes.utils.FormatUtils

internal object RunningSettingsSystemMetricProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return FormatUtils.isPreferredSystemMetric()
    }

}
