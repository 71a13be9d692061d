/*
 * Models the athletic profile REST resource for a Retrofit client. One GET returns the full
 * profile, and six PATCH calls send bodies with different subsets of fields to the same path; each
 * call is answered with the full profile. createService derives a Retrofit from a caller-supplied
 * instance, adding a Moshi converter with adapters for the custom value types and null
 * serialization, and then builds the interface proxy. The model classes depend on those registered
 * adapters for their custom-typed fields.
 */
package cc.join.backend.services

import cc.join.BikeType
import cc.join.Distance
import cc.join.ExperienceType
import cc.join.Gender
import cc.join.HeartRate
import cc.join.Power
import cc.join.Weight
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.BikeTypeAdapter
import cc.join.backend.internal.adapters.ExperienceTypeAdapter
import cc.join.backend.internal.adapters.GenderAdapter
import cc.join.backend.internal.adapters.HeartRateAdapter
import cc.join.backend.internal.adapters.HeightAdapter
import cc.join.backend.internal.adapters.PowerAdapter
import cc.join.backend.internal.adapters.WeightAdapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH

/**
 * Suspend functions must be called from a coroutine, and every call wraps its decoded body in
 * ApiResponse.
 */
interface AthleticProfileService {
    //region Models
    @JsonClass(generateAdapter = true)
    data class Response(
        // Basic
        @Json(name = "weight") val weight: Weight?,
        @Json(name = "height") val height: Distance?,
        @Json(name = "gender") val gender: Gender?,
        @Json(name = "bikeType") val bikeType: BikeType?,
        @Json(name = "experienceType") val experienceType: ExperienceType?,
        // Usage Attributes
        @Json(name = "hasHeartRateMonitor") val hasHeartRateMonitor: Boolean?,
        @Json(name = "hasPowerMeter") val hasPowerMeter: Boolean?,
        @Json(name = "hasTrainingAdvice") val hasTrainingAdvice: Boolean?,
        // Training Values
        @Json(name = "thresholdHeartRate") val thresholdHeartRate: HeartRate?,
        @Json(name = "restHeartRate") val restHeartRate: HeartRate?,
        @Json(name = "maxHeartRate") val maxHeartRate: HeartRate?,
        @Json(name = "thresholdPower") val thresholdPower: Power?
    )

    /**
     * The broadest patch body, though it lacks bikeType and hasTrainingAdvice from Response.
     * Because the converter serializes nulls, each null property is written as "key": null rather
     * than omitted, so all ten keys always appear in the body. The property restingHeartRate is
     * sent under the key restHeartRate.
     */
    @JsonClass(generateAdapter = true)
    data class PatchRequest(
        // Basic
        @Json(name = "weight") val weight: Weight?,
        @Json(name = "height") val height: Distance?,
        @Json(name = "gender") val gender: Gender?,
        @Json(name = "experienceType") val experienceType: ExperienceType?,
        // Usage Attributes
        @Json(name = "hasHeartRateMonitor") val hasHeartRateMonitor: Boolean?,
        @Json(name = "hasPowerMeter") val hasPowerMeter: Boolean?,
        // Training Values
        @Json(name = "thresholdHeartRate") val thresholdHeartRate: HeartRate?,
        @Json(name = "restHeartRate") val restingHeartRate: HeartRate?,
        @Json(name = "maxHeartRate") val maxHeartRate: HeartRate?,
        @Json(name = "thresholdPower") val thresholdPower: Power?
    )

    /**
     * Single-key body; with null serialization, a null value is sent as
     * {"thresholdHeartRate":null} instead of an empty object.
     */
    @JsonClass(generateAdapter = true)
    data class PatchThresholdHeartRate(
        @Json(name = "thresholdHeartRate") val thresholdHeartRate: HeartRate?
    )

    /**
     * Single-key body; a null value is still written as an explicit thresholdPower null.
     */
    @JsonClass(generateAdapter = true)
    data class PatchThresholdPower(
        @Json(name = "thresholdPower") val thresholdPower: Power?
    )

    /**
     * Carries both thresholds, and either one left null is sent as an explicit JSON null.
     */
    @JsonClass(generateAdapter = true)
    data class PatchThresholds(
        @Json(name = "thresholdPower") val thresholdPower: Power?,
        @Json(name = "thresholdHeartRate") val thresholdHeartRate: HeartRate?
    )

    /**
     * Four training values; restingHeartRate is written under the JSON key restHeartRate.
     */
    @JsonClass(generateAdapter = true)
    data class PatchPerformanceData(
        @Json(name = "thresholdHeartRate") val thresholdHeartRate: HeartRate?,
        @Json(name = "thresholdPower") val thresholdPower: Power?,
        @Json(name = "maxHeartRate") val maxHeartRate: HeartRate?,
        @Json(name = "restHeartRate") val restingHeartRate: HeartRate?
    )

    /**
     * Property names differ from their keys here: restingHeartRate is sent as restHeartRate and
     * maximumHeartRate as maxHeartRate.
     */
    @JsonClass(generateAdapter = true)
    data class PatchHeartRate(
        @Json(name = "thresholdHeartRate") val thresholdHeartRate: HeartRate?,
        @Json(name = "restHeartRate") val restingHeartRate: HeartRate?,
        @Json(name = "maxHeartRate") val maximumHeartRate: HeartRate?
    )
    //endregion

    //region REST API
    @GET("/v2/users/athleticProfile")
    suspend fun getAthleticProfile(): ApiResponse<Response>

    /**
     * Every PATCH method targets this one path and differs only in which keys its body carries;
     * the reply is decoded as the full Response.
     */
    @PATCH("/v2/users/athleticProfile")
    suspend fun patchThresholds(@Body data: PatchThresholds): ApiResponse<Response>

    /**
     * Sends only the thresholdPower key.
     */
    @PATCH("/v2/users/athleticProfile")
    suspend fun patchThresholdPower(@Body data: PatchThresholdPower): ApiResponse<Response>

    /**
     * Sends all ten PatchRequest keys, nulls included.
     */
    @PATCH("/v2/users/athleticProfile")
    suspend fun patchRequest(@Body data: PatchRequest): ApiResponse<Response>

    /**
     * Sends only the thresholdHeartRate key.
     */
    @PATCH("/v2/users/athleticProfile")
    suspend fun patchThresholdHeartRate(@Body data: PatchThresholdHeartRate): ApiResponse<Response>

    /**
     * Sends the two thresholds plus maximum and resting heart rate.
     */
    @PATCH("/v2/users/athleticProfile")
    suspend fun patchPerformanceData(@Body data: PatchPerformanceData): ApiResponse<Response>

    /**
     * Sends the three heart-rate keys and no power value.
     */
    @PATCH("/v2/users/athleticProfile")
    suspend fun patchHeartRate(@Body data: PatchHeartRate): ApiResponse<Response>
    //endregion

    //region Statics Helpers
    companion object {
        //region public
        fun createService(baseRetrofit: Retrofit): AthleticProfileService {
            // add converter capable of processing our custom types
            val retrofit: Retrofit = baseRetrofit.newBuilder().addConverterFactory(
                MoshiConverterFactory.create(
                    Moshi.Builder()
                        .add(HeartRateAdapter)
                        .add(PowerAdapter)
                        .add(GenderAdapter)
                        .add(HeightAdapter)
                        .add(WeightAdapter)
                        .add(BikeTypeAdapter)
                        .add(ExperienceTypeAdapter)
                        .build()
                ).withNullSerialization()
            ).build()

            //finally create the requested service
            return retrofit.create(AthleticProfileService::class.java)
        }
        //endregion
    }
    //endregion
}
