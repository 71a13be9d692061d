/*
 * Defines rider experience levels, each pairing a numeric level with a name and a description
 * string resource for display.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.R

enum class ExperienceType {
    BEGINNER {
        override val level = 1
        override val nameRes = R.string.V4
        override val descriptionRes = R.string.W4
    },
    AMATEUR {
        override val level = 2
        override val nameRes = R.string.T4
        override val descriptionRes = R.string.U4
    },
    INTERMEDIATE {
        // Level follows neither declaration order nor the list position: by level the order is
        // BEGINNER 1, AMATEUR 2, ADVANCED 3, PRO 4, INTERMEDIATE 5, so sorting by ordinal and
        // sorting by level give different orders.
        override val level = 5
        override val nameRes = R.string.X4
        override val descriptionRes = R.string.Y4
    },
    ADVANCED {
        override val level = 3
        override val nameRes = R.string.R4
        override val descriptionRes = R.string.S4
    },
    PRO {
        override val level = 4
        override val nameRes = R.string.Z4
        override val descriptionRes = R.string.a5
    };

    abstract val level: Int
    abstract val nameRes: Int
    abstract val descriptionRes: Int
}
