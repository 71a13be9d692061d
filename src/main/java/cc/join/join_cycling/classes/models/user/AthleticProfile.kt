/*
 * Holds a rider's body measurements, equipment flags and heart-rate, power and speed thresholds
 * for Gson to fill from JSON, with no behavior of its own; every property defaults to null, so a
 * missing key stays null.
 */
package cc.join.join_cycling.classes.models.user

import cc.join.BikeType
import cc.join.ExperienceType
import cc.join.Gender
import com.google.gson.annotations.SerializedName

/**
 * Several Kotlin names differ from their JSON keys: heartRate reads thresholdHeartRate, restHR
 * reads restHeartRate, maxHR reads maxHeartRate and power reads thresholdPower.
 */
class AthleticProfile(
    @SerializedName("weight") val weight: Double? = null,
    @SerializedName("height") val height: Double? = null,
    @SerializedName("gender") var gender: Gender? = null,
    @SerializedName("bikeType") val bikeType: BikeType? = null,
    @SerializedName("experienceType") val experienceType: ExperienceType? = null,
    @SerializedName("hasHeartRateMonitor") private val hasHeartRateMonitor: Boolean? = null,
    @SerializedName("hasPowerMeter") private val hasPowerMeter: Boolean? = null,
    @SerializedName("hasTrainingAdvice") val hasTrainingAdvice: Boolean? = null,
    @SerializedName("thresholdHeartRate") val heartRate: Int? = null,
    @SerializedName("restHeartRate") val restHR: Int? = null,
    @SerializedName("maxHeartRate") val maxHR: Int? = null,
    @SerializedName("thresholdPower") val power: Int? = null,
    @SerializedName("thresholdSpeedMps") val thresholdSpeedMps: Double? = null,
)
