/*
 * Lets the host decide which score types the picker renders as highlighted.
 */
package cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters

import cc.join.join_cycling.classes.enums.WorkoutScoreType

interface WorkoutScorePickerAdapterInterface {
    fun isHighlighted(type: WorkoutScoreType): Boolean
}
