/*
 * Declares two Retrofit calls on the same relative path v2/running/settings: a GET that decodes
 * the body into Response, and a PATCH that encodes a Patch body and returns ApiResponse<Unit>.
 * Both bodies go through Moshi. create derives the service from a base Retrofit and adds a Moshi
 * converter that registers SpeedAdapter and RunningExperienceAdapter, so the Speed and
 * RunningExperience fields inside Patch and Response can be read and written.
 */
package cc.join.backend.services

import cc.join.RunningExperience
import cc.join.Speed
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.RunningExperienceAdapter
import cc.join.backend.internal.adapters.SpeedAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH

interface RunningSettingsService {
    @GET("v2/running/settings")
    suspend fun fetchSettings(): ApiResponse<Response>

    @PATCH("v2/running/settings")
    suspend fun updateSettings(@Body patch: Patch): ApiResponse<Unit>

    /**
     * Patch carries the same fields as Response except suggestedThresholdPaceMps. Three Kotlin
     * names differ from their JSON keys: runningFrequency and the two durations.
     */
    @JsonClass(generateAdapter = true)
    data class Patch(
        @Json(name = "includeRunningWorkouts") val includeRunningWorkouts: Boolean,
        @Json(name = "runningExperience") val runningExperience: RunningExperience,
        @Json(name = "nrOfRunningWorkoutsPerWeek") val runningFrequency: Int,
        @Json(name = "thresholdPaceMps") val thresholdPaceMps: Speed?,
        @Json(name = "fiveKmDurationSeconds") val duration5kmSeconds: Long?,
        @Json(name = "tenKmDurationSeconds") val duration10kmSeconds: Long?,
    )

    /**
     * suggestedThresholdPaceMps is the only non-null Speed here, so decoding fails if the key is
     * missing or null. thresholdPaceMps may be absent or null.
     */
    @JsonClass(generateAdapter = true)
    data class Response(
        @Json(name = "includeRunningWorkouts") val includeRunningWorkouts: Boolean,
        @Json(name = "runningExperience") val runningExperience: RunningExperience,
        @Json(name = "nrOfRunningWorkoutsPerWeek") val runningFrequency: Int,
        @Json(name = "thresholdPaceMps") val thresholdPaceMps: Speed?,
        @Json(name = "suggestedThresholdPaceMps") val suggestedThresholdPaceMps: Speed,
        @Json(name = "fiveKmDurationSeconds") val duration5kmSeconds: Long?,
        @Json(name = "tenKmDurationSeconds") val duration10kmSeconds: Long?,
    )

    companion object {
        // newBuilder keeps the base Retrofit's settings, so the relative paths above resolve
        // against its base URL. The only change is the added Moshi converter.
        fun create(baseRetrofit: Retrofit): RunningSettingsService = baseRetrofit.newBuilder()
            .addConverterFactory(MoshiConverterFactory.create(
                Moshi.Builder()
                    .add(SpeedAdapter)
                    .add(RunningExperienceAdapter)
                    .build()
            ))
            .build()
            .create(RunningSettingsService::class.java)
    }
}
