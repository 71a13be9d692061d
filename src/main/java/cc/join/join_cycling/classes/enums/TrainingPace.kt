/*
 * Six pace ratings, ordered from too slow through maintaining and improving to too much. Each
 * carries a string key, an icon and a label resource, so callers read the properties per constant
 * instead of switching on the enum.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.R

// Enumeration for different training paces
enum class TrainingPace {
    MUCH_TOO_SLOW {
        override val key: String = "much_too_slow"
        // The two extreme ratings share this icon with MUCH_TOO_MUCH, and the two milder ones
        // share z0, so only key and label tell the two sides apart.
        override val iconRes: Int = R.drawable.y0
        override val labelRes: Int = R.string.D8
    },
    TOO_SLOW {
        override val key: String = "too_slow"
        override val iconRes: Int = R.drawable.z0
        override val labelRes: Int = R.string.F8
    },
    MAINTAINING {
        override val key: String = "maintaining"
        override val iconRes: Int = R.drawable.w0
        override val labelRes: Int = R.string.B8
    },
    IMPROVING {
        override val key: String = "improving"
        override val iconRes: Int = R.drawable.x0
        override val labelRes: Int = R.string.A8
    },
    TOO_MUCH {
        override val key: String = "too_much"
        override val iconRes: Int = R.drawable.z0
        override val labelRes: Int = R.string.E8
    },
    MUCH_TOO_MUCH {
        override val key: String = "much_too_much"
        override val iconRes: Int = R.drawable.y0
        override val labelRes: Int = R.string.C8
    };

    abstract val key: String
    abstract val iconRes: Int
    abstract val labelRes: Int
}
