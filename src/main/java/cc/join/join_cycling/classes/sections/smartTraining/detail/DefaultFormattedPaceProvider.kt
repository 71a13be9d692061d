/*
 * Formats a speed as a pace string: SWIMMING uses the swim format, and every other sport type uses
 * the non-swim format.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import cc.join.Speed
import cc.join.SportType
import cc.join.join_cycling.classes.utils.FormatUtils

class DefaultFormattedPaceProvider : FormattedPaceProvider {
    override fun formatPace(speed: Speed, sportType: SportType): String {
        return if (sportType == SportType.SWIMMING)
            FormatUtils.formatSwimPace(speed)
        else
            FormatUtils.formatNonSwimPace(speed)
    }
}
