/*
 * Lists the supported bike types, each tying a numeric id and a string code to a drawable and a
 * label string resource, so one entry can be stored by id or code and shown with an icon and a
 * label.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.R

enum class BikeType {
    ROADBIKE {
        override val id = 1
        override val iconRes = R.drawable.d
        override val labelRes: Int = R.string.K0
        override val code: String = "ROADBIKE"
    },
    MOUNTAINBIKE {
        override val id = 2
        override val iconRes =  R.drawable.c
        override val labelRes: Int = R.string.J0
        // The code here differs from the entry name, so a lookup by code cannot rely on name.
        override val code: String = "MTB"
    },
    GRAVEL {
        override val id = 3
        override val iconRes =  R.drawable.b
        override val labelRes: Int = R.string.I0
        override val code: String = "GRAVEL"
    },
    TREKKINGBIKE {
        // Ids run 1, 2, 3, 5 and no entry has id 4, so id is not ordinal plus one.
        override val id = 5
        override val iconRes = R.drawable.e
        override val labelRes: Int = R.string.L0
        override val code: String = "TREKKING"
    };

    abstract val id: Int
    abstract val iconRes: Int
    abstract val labelRes: Int
    abstract val code: String
}
