/*
 * Describes one block of a workout as Gson reads it: a list of intervals and a repeat count. Its
 * validity check, like Workout's, rejects only an id of 0.
 */
package cc.join.join_cycling.classes.models.workouts

import com.google.gson.annotations.SerializedName

data class WorkoutBlock(@SerializedName("workoutBlockId")
                        var id: Int = -1,
                        @SerializedName("name")
                        var name: String? = null,
                        @SerializedName("intervals")
                        var intervals: ArrayList<WorkoutInterval>? = ArrayList(),
                        @SerializedName("numRepeats")
                        var numRepetitions: Int = -1) {

    val isValid: Boolean
        get() = id != 0

}
