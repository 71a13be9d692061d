/*
 * Ride roles, each with a value string and a label. NONE has an empty label, while the other two
 * read theirs from resources when the enum loads.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

enum class RideRole(val value: String, val label: String) {
    NONE(value = "none", label = ""),
    PARTICIPANT(value = "participant", label = JOINApplication.appContext.getString(R.string.O9)),
    ORGANIZER(value = "organizer", label = JOINApplication.appContext.getString(R.string.N9));
}
