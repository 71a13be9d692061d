/*
 * Sorts a workout score into five bands, each with a range key, an icon and a label resource;
 * fromScore picks the band from the score's value.
 */
package cc.join.join_cycling.classes.enums

import cc.join.WorkoutScore
import cc.join.join_cycling.R

// Enumeration for workout score types
enum class WorkoutScoreType {
    POOR {
        override val key: String = "0 - 3"
        override val iconRes: Int = R.string.fc
        override val labelRes: Int = R.string.ac
    },
    FAIR {
        override val key: String = "3 - 6"
        override val iconRes: Int = R.string.cc
        override val labelRes: Int = R.string.Xb
    },
    GOOD {
        override val key: String = "6 - 8"
        override val iconRes: Int = R.string.dc
        override val labelRes: Int = R.string.Yb
    },
    GREAT {
        override val key: String = "8 - 9"
        override val iconRes: Int = R.string.ec
        override val labelRes: Int = R.string.Zb
    },
    EXCELLENT {
        override val key: String = "9 - 10"
        override val iconRes: Int = R.string.bc
        override val labelRes: Int = R.string.Wb
    };

    abstract val key: String
    abstract val iconRes: Int
    abstract val labelRes: Int

    companion object {
        /**
         * Checks run from the lowest bound up, so each band takes values from the previous bound
         * inclusive to its own bound exclusive: 29 is POOR, 30 FAIR, 79 GOOD and 80 GREAT. 90 and
         * anything higher is EXCELLENT, and negative values fall to POOR.
         */
        fun fromScore(score: WorkoutScore): WorkoutScoreType {
            return when {
                score.value < 30 -> POOR
                score.value < 60 -> FAIR
                score.value < 80 -> GOOD
                score.value < 90 -> GREAT
                else -> EXCELLENT
            }
        }
    }
}
