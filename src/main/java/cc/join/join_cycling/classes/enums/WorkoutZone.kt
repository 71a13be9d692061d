/*
 * Describes five training zones. Each zone has an integer serverKey, a localized name, a two-color
 * gradient and a defaultRPE text. Names and colors are resolved from app resources once, when the
 * enum class is first loaded, so JOINApplication.appContext must be ready by then. The four text
 * lookups work differently: at call time they build a string resource name from the zone number,
 * an optional sport key and a value. They then pass that name to the file's private getString,
 * which finds the resource by name.
 */
package cc.join.join_cycling.classes.enums

import androidx.core.content.ContextCompat
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R

enum class WorkoutZone
{
    ZONE_1
    {
        override val serverKey = 1
        override val localizedName = JOINApplication.appContext.getString(R.string.WORKOUTS_zone_1)

        // Both gradient ends are resolved through ContextCompat to packed ARGB color ints, so they
        // can be used directly without another resource lookup.
        override val colorGradientFrom = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_1_from)

        override val colorGradientTo = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_1_to)

        // This is a range written as text, such as "2-3", or a single number as in ZONE_4 and
        // ZONE_5. Nothing here parses it.
        override val defaultRPE = "2-3"
        // The sportKey is inserted as is. For example, ZONE_1 with titleForValue("cycling", 3)
        // looks up "SMART_TRAINING_feedback_cycling_zone_1_value_3". A sport or value that has no
        // matching resource makes the lookup fail.
        override fun titleForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_zone_1_value_" + value)
        // Quick ride names skip the sport part, so value 2 becomes
        // "SMART_TRAINING_quick_ride_zone_1_value_2".
        override fun titleForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_zone_1_value_" + value)
        // This uses the same pattern with "_explanation" placed before the zone part, for example
        // "SMART_TRAINING_feedback_cycling_explanation_zone_1_value_3".
        override fun explanationForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_explanation_zone_1_value_" + value)
        override fun explanationForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_explanation_zone_1_value_" + value)

    },
    ZONE_2
    {
        override val serverKey = 2

        override val localizedName = JOINApplication.appContext.getString(R.string.WORKOUTS_zone_2)

        override val colorGradientFrom = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_2_from)

        override val colorGradientTo = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_2_to)

        override val defaultRPE = "4-6"
        override fun titleForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_zone_2_value_" + value)
        override fun titleForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_zone_2_value_" + value)
        override fun explanationForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_explanation_zone_2_value_" + value)
        override fun explanationForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_explanation_zone_2_value_" + value)
    },
    ZONE_3
    {
        override val serverKey = 3

        override val localizedName = JOINApplication.appContext.getString(R.string.WORKOUTS_zone_3)

        override val colorGradientFrom = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_3_from)

        override val colorGradientTo = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_3_to)

        override val defaultRPE = "7-8"
        override fun titleForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_zone_3_value_" + value)
        override fun titleForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_zone_3_value_" + value)
        override fun explanationForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_explanation_zone_3_value_" + value)
        override fun explanationForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_explanation_zone_3_value_" + value)
    },
    ZONE_4
    {
        override val serverKey = 4

        override val localizedName = JOINApplication.appContext.getString(R.string.WORKOUTS_zone_4)

        override val colorGradientFrom = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_4_from)

        override val colorGradientTo = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_4_to)

        override val defaultRPE = "9"
        override fun titleForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_zone_4_value_" + value)
        override fun titleForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_zone_4_value_" + value)
        override fun explanationForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_explanation_zone_4_value_" + value)
        override fun explanationForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_explanation_zone_4_value_" + value)
    },
    ZONE_5
    {
        override val serverKey = 5

        override val localizedName = JOINApplication.appContext.getString(R.string.WORKOUTS_zone_5)

        override val colorGradientFrom = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_5_from)

        override val colorGradientTo = ContextCompat
            .getColor(JOINApplication.appContext,R.color.zone_5_to)

        override val defaultRPE = "10"

        override fun titleForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_zone_5_value_" + value)
        override fun titleForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_zone_5_value_" + value)
        override fun explanationForValue(sportKey:String, value:Int) = getString("SMART_TRAINING_feedback_" + sportKey + "_explanation_zone_5_value_" + value)
        override fun explanationForQuickRideValue(value:Int) = getString("SMART_TRAINING_quick_ride_explanation_zone_5_value_" + value)
    },
    ;

    // Runs from 1 to 5 and equals the constant's ordinal plus one. It is also the number that
    // appears after "zone_" in every resource name this enum builds.
    abstract val serverKey:Int
    abstract val localizedName:String
    abstract val colorGradientFrom:Int
    abstract val colorGradientTo:Int
    abstract val defaultRPE:String
    // All zones share one naming scheme for these lookups and differ only in the zone number
    // embedded in the resource name.
    abstract fun titleForValue(sportKey:String, value:Int):String
    abstract fun titleForQuickRideValue(value:Int):String
    abstract fun explanationForValue(sportKey:String, value:Int):String
    abstract fun explanationForQuickRideValue(value:Int):String
}

// Looks up a string resource by its resource name
private fun getString(resourceName: String):String {
    val context = JOINApplication.appContext
    val resources = context.resources
    // getIdentifier searches this app's package for a string resource with exactly this name. It
    // returns 0 when there is none.
    val resourceId = resources.getIdentifier(resourceName, "string", JOINApplication.appContext.packageName)
    // With an id of 0, getString throws Resources.NotFoundException, so a name without a resource
    // surfaces as an exception rather than as an empty string.
    return context.getString(resourceId)
}
