/*
 * Models one planned training activity read by Gson, where the content sits in whichever nullable
 * slot is filled: workout, ride, quick ride, organized ride or performance test. Every property
 * defaults to null, so the checks below test which slots are set rather than a declared kind.
 */
package cc.join.join_cycling.classes.models.smartTraining

import cc.join.OrganizedRide
import cc.join.Organizer
import cc.join.Rpe
import cc.join.WorkoutOverview
import cc.join.join_cycling.classes.models.rides.Ride
import com.google.gson.annotations.SerializedName

class PlannedActivity(
    @SerializedName("organizer")
    val organizer: Organizer? = null,

    @SerializedName("workout")
    val workoutOverview: WorkoutOverview? = null,

    @SerializedName("ride")
    val ride: Ride? = null,

    @SerializedName("quickRide")
    val quickRide: QuickRide? = null,

    @SerializedName("organizedRide")
    val organizedRide: OrganizedRide? = null,

    @SerializedName("performanceTest")
    val performanceTest: PerformanceTest? = null,

    @SerializedName("expectedRpe")
    val expectedRpe: Rpe? = null,

    @SerializedName("isShuffleAllowed")
    val isShuffleAllowed: Boolean? = null,

    @SerializedName("plannedBy")
    private val planner: PerformanceTest.Planner? = null,

    @SerializedName("replacesActivityOfType")
    val replaceActivityType: ReplaceActivityType? = null,
) {

    //region Getters

    fun hasExternalLink(): Boolean {
        // A link object whose url is null counts as no link, and only the workout and organized
        // ride slots are checked.
        return workoutOverview?.externalLink?.url != null || organizedRide?.externalLink?.url != null
    }

    fun hasOrganizer(): Boolean {
        return organizer != null
    }

    /**
     * Any of the three ride slots counts here; a workout or performance test alone does not.
     */
    fun hasRideActivity(): Boolean {
        return ride != null || quickRide != null || organizedRide != null
    }

    //endregion

    //region Models

    enum class ReplaceActivityType(val value: String) {
        WORKOUT("workout"),

        PERFORMANCE_TEST("performance_test")
    }

    //endregion
}
