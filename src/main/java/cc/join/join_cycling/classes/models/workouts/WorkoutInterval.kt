/*
 * Describes one interval as Gson reads it: its duration, heart-rate and power targets as nullable
 * strings in absolute and relative forms, and a training zone that defaults to ZONE_1.
 */
package cc.join.join_cycling.classes.models.workouts

import cc.join.join_cycling.classes.enums.WorkoutZone

import com.google.gson.annotations.SerializedName

/**
 * The four target strings have no default values, so a Kotlin caller must pass them, even as null.
 */
data class WorkoutInterval(@SerializedName("duration")
                           var duration: Int = 0,
                           @SerializedName("heartRate")
                           var heartRate: String?,
                           @SerializedName("power")
                           var power: String?,
                           @SerializedName("relativeHeartRate")
                           var relativeHeartRate: String?,
                           @SerializedName("relativePower")
                           var relativePower: String?,
                           @SerializedName("zone")
                           var zone: WorkoutZone? = WorkoutZone.ZONE_1)
