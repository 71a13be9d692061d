/*
 * Maps five intensity levels to a serverKey and to a matching icon drawable. The serverKey is an
 * integer from 1 to 5 and always equals the constant's ordinal plus one.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.R

enum class WorkoutIntensity
{
    INTENSITY1
    {
        override val serverKey = 1
        override val imageResource = R.drawable.intensity_1_icon
    },
    INTENSITY2
    {
        override val serverKey = 2
        override val imageResource = R.drawable.intensity_2_icon
    },
    INTENSITY3
    {
        override val serverKey = 3
        override val imageResource = R.drawable.intensity_3_icon
    },
    INTENSITY4
    {
        override val serverKey = 4
        override val imageResource = R.drawable.intensity_4_icon
    },
    INTENSITY5
    {
        override val serverKey = 5
        override val imageResource = R.drawable.intensity_5_icon
    },
    ;

    // Keys run from 1 to 5 with no gaps or repeats.
    abstract val serverKey:Int
    abstract val imageResource:Int
}
