/*
 * Group membership roles, each with a value string and a label.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

enum class GroupRole(val value: String, val label: String) {
    /**
     * NONE carries an empty label; the other labels are read from resources once, when the enum
     * class loads.
     */
    NONE(value = "none", label = ""),
    ADMIN(value = "admin", label = JOINApplication.appContext.getString(R.string.t8)),
    MEMBER(value = "member", label = JOINApplication.appContext.getString(R.string.u8));
}
