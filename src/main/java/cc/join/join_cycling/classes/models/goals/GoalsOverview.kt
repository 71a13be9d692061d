/*
 * Holds the goals and events arrays read from the "goals" and "events" JSON keys, with equality by
 * array identity and a text form that prints each array's contents.
 */
package cc.join.join_cycling.classes.models.goals

import cc.join.join_cycling.classes.models.events.Event
import com.google.gson.annotations.SerializedName
import java.util.Arrays

class GoalsOverview(
        @SerializedName("goals") val goals: Array<Goal>? = null,
        @SerializedName("events") val events: Array<Event>? = null
) {
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other?.javaClass != GoalsOverview::class.java -> false
            // Arrays are compared by reference, so two overviews holding equal contents in
            // distinct arrays are unequal, while two null arrays match.
            goals !== (other as GoalsOverview).goals -> false
            events !== other.events -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return -1
    }

    override fun toString(): String {
        return "GoalsOverview(goals=${Arrays.toString(goals)}, events=${Arrays.toString(events)})"
    }
}
