/*
 * Pairs each email account kind with a type string and a display label.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

enum class EmailType(val type: String, val label: String) {
    /**
     * EMAIL keeps an empty label, while APPLE_SIGN_IN reads its label from resources when the enum
     * loads, so the application context must exist by then.
     */
    EMAIL(type = "EMAIL", label = ""),
    APPLE_SIGN_IN(
        type = "SIGN_IN_WITH_APPLE",
        label = JOINApplication.appContext.getString(R.string.i4)
    ),
}
