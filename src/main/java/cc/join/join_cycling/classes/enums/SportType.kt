/*
 * Defines the four sports. Each one carries a fixed key string, a display name read from the app's
 * string resources, and a drawable id for its icon. All values are set when the enum class is
 * first loaded, so JOINApplication.appContext must already be usable by then. The display names
 * stay in the language that was active at that moment.
 */
package cc.join.join_cycling.classes.enums

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

enum class SportType
{
    CYCLING
    {
        override val serverKey = "cycling"
        override val localizedName = JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_sport_cycling)
        override val localizedKey = "cycling"
        override val imageId = R.drawable.cycling_icon
    },
    RUNNING
    {
        override val serverKey = "running"
        override val localizedName = JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_sport_running)
        override val localizedKey = "running"
        override val imageId = R.drawable.running_icon
    },
    SWIMMING
    {
        override val serverKey = "swimming"
        override val localizedName = JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_sport_swimming)
        override val localizedKey = "swimming"
        override val imageId = R.drawable.swimming_icon
    },
    STRENGTH
    {
        override val serverKey = "strength"
        override val localizedName = JOINApplication.appContext.getString(R.string.SMART_TRAINING_feedback_sport_strength)
        override val localizedKey = "strength"
        override val imageId = R.drawable.strength_icon
    },
    ;

    // In every constant this holds the same text as localizedKey.
    abstract val serverKey:String
    abstract val localizedName:String
    abstract val localizedKey:String
    abstract val imageId:Int
}
