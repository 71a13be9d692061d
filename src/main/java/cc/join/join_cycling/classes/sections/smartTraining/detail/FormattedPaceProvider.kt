/*
 * Turns a speed into display text for a given sport type.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import cc.join.Speed
import cc.join.SportType

interface FormattedPaceProvider {
    fun formatPace(speed: Speed, sportType: SportType): String
}
