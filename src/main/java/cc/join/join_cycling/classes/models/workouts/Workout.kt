/*
 * Describes one workout as Gson reads it from JSON, with each annotation mapping a JSON key to a
 * field. A workout holds WorkoutBlock entries, and each block holds WorkoutInterval entries.
 * Workout adds a validity check on its id and a display string for its duration in seconds.
 */
package cc.join.join_cycling.classes.models.workouts

import cc.join.join_cycling.classes.enums.WorkoutIntensity
import cc.join.join_cycling.classes.enums.WorkoutStress

import com.google.gson.annotations.SerializedName

import java.util.concurrent.TimeUnit

/**
 * Gson fills these fields from the keys named in the annotations, so heartRate and power come from
 * the "usingThreshold…" keys.
 */
data class Workout(@SerializedName("workoutId")
                   var id: Int = -1,
                   @SerializedName("name")
                   var name: String? = null,
                   @SerializedName("categoryName")
                   var categoryName: String? = null,
                   @SerializedName("description")
                   var description: String? = null,
                   @SerializedName("imageUrl")
                   var imageUrl: String? = null,
                   @SerializedName("duration")
                   var duration: Int = -1,
                   @SerializedName("intensity")
                   var intensity: WorkoutIntensity? = WorkoutIntensity.INTENSITY1,
                   @SerializedName("stress")
                   var stress: WorkoutStress? = WorkoutStress.LEVEL1,
                   @SerializedName("blocks")
                   var blocks: ArrayList<WorkoutBlock>? = ArrayList(),
                   @SerializedName("usingThresholdHeartRate")
                   var heartRate: Int = 0,
                   @SerializedName("usingThresholdPower")
                   var power: Int = 0,
                   @SerializedName("selectionType")
                   var selectionType: SelectionType? = null
)
{

    enum class SelectionType {
        SUGGESTED {
            override val serverKey: String
                get() = "suggested"
        },
        USER_SELECTED {
            override val serverKey: String
                get() = "userSelected"
        },
        SHUFFLED {
            override val serverKey: String
                get() = "shuffled"
        };


        /**
         * Each constant overrides this with its own fixed string, for example USER_SELECTED gives
         * "userSelected".
         */
        abstract val serverKey: String
    }

    /**
     * Only an id of 0 counts as invalid, so the default of -1 still passes.
     */
    val isValid: Boolean
        get() = id != 0

    val formattedDuration: String
        get() {
            // Any duration of zero or less, including the default -1, shows "-".
            if(duration <= 0){
                return "-"
            }
            val hours = TimeUnit.SECONDS.toHours(duration.toLong())
            // Minutes come from the seconds left after whole hours are taken out, and leftover
            // seconds are dropped; for example, 3725 gives 1 hour, then 125 seconds, which gives 2
            // minutes.
            val minutes = TimeUnit.SECONDS.toMinutes(duration - TimeUnit.HOURS.toSeconds(hours))
            
            // Only minutes are zero-padded, so 3725 becomes "1:02" and hours are never padded.
            return if(minutes < 10) "$hours:0$minutes" else "$hours:$minutes"
        }

}
