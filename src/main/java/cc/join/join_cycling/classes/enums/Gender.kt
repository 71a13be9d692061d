/*
 * Defines the gender choices, each with a numeric id and a display label.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

enum class Gender {
    MALE {
        override val id = 0
        // The label is read from the app context once, when the enum is first initialised, so that
        // context must already be available the first time Gender is used.
        override val label = JOINApplication.appContext.getString(R.string.k5)
    },
    UNSPECIFIED {
        override val id = 2
        override val label = JOINApplication.appContext.getString(R.string.l5)
    },
    FEMALE {
        override val id = 1
        override val label = JOINApplication.appContext.getString(R.string.j5)
    };

    abstract val id: Int
    abstract val label: String
}
