/*
 * Holds an ad-hoc ride read by Gson, with a duration in seconds and an importance grade, and turns
 * that duration into an hours:minutes label.
 */
package cc.join.join_cycling.classes.models.smartTraining

import cc.join.Rpe
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

class QuickRide(
    @SerializedName("quickRideId")
    val id: Int = -1,

    @SerializedName("date")
    private val date: String? = null,

    @SerializedName("duration")
    val duration: Int? = null, // in seconds

    @SerializedName("importance")
    val importanceFactor: ImportanceFactor? = null,

    @SerializedName("rpe")
    val expectedRpe: Rpe? = null,
) {

    //region Getters

    fun formatDuration(): String {
        // A null duration is treated as zero, and leftover seconds are truncated, so 59 seconds
        // gives 0 minutes.
        val minutes = TimeUnit.SECONDS.toMinutes(duration?.toLong() ?: 0L)

        val hour: Int = TimeUnit.MINUTES.toHours(minutes).toInt()
        val min: Int = (minutes - TimeUnit.HOURS.toMinutes(hour.toLong())).toInt()

        // Example: 3725 seconds gives 62 minutes, then hour 1 and min 2, so the label is "1:02";
        // minutes below ten get a leading zero.
        return if (hour == 0 && min == 0)
            "0:00"
        else
            "$hour${if (min < 10) ":0" else ":"}$min"
    }

    //endregion

    //region Models

    enum class ImportanceFactor(
        val code: String,
        val title: String,
        val description: String,
    ) {

        /**
         * Titles and descriptions are resolved from string resources once, when the enum class is
         * first initialized, so JOINApplication.appContext must already be set by then.
         */
        C(
            "C",
            JOINApplication.appContext.getString(R.string.U4 ),
            JOINApplication.appContext.getString(R.string.V4 )
        ),

        B(
            "B",
            JOINApplication.appContext.getString(R.string.S4 ),
            JOINApplication.appContext.getString(R.string.T4 )
        ),

        A(
            "A",
            JOINApplication.appContext.getString(R.string.Q4 ),
            JOINApplication.appContext.getString(R.string.R4 )
        );

    }

    //endregion
}
