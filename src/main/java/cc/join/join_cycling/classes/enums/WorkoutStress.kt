/*
 * Maps five stress levels to a serverKey, an integer from 1 to 5. It reuses the same five
 * intensity icon drawables as WorkoutIntensity, so level N of either enum shows the same image.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.R

enum class WorkoutStress
{
    LEVEL1
    {
        override val serverKey = 1
        override val imageResource = R.drawable.intensity_1_icon
    },
    LEVEL2
    {
        override val serverKey = 2
        override val imageResource = R.drawable.intensity_2_icon
    },
    LEVEL3
    {
        override val serverKey = 3
        override val imageResource = R.drawable.intensity_3_icon
    },
    LEVEL4
    {
        override val serverKey = 4
        override val imageResource = R.drawable.intensity_4_icon
    },
    LEVEL5
    {
        override val serverKey = 5
        override val imageResource = R.drawable.intensity_5_icon
    },
    ;

    // Keys are unique within this enum.
    abstract val serverKey:Int
    abstract val imageResource:Int
}
