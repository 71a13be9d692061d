/*
 * Declares a Retrofit endpoint that posts a recorded activity to a staging route and returns the
 * server's computed summary, along with the JSON shapes it sends and receives. Callers get the
 * service from create, which derives a Retrofit from a shared base and attaches a Moshi converter
 * that knows the project's id, time and Rpe types. A request nests a Configuration of devices and
 * a list of Samples. The response carries a staged id plus aggregate metrics.
 */
package cc.join.backend.services

import cc.join.DeviceId
import cc.join.Rpe
import cc.join.StagedActivityId
import cc.join.WorkoutId
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.DeviceIdAdapter
import cc.join.backend.internal.adapters.InstantAdapter
import cc.join.backend.internal.adapters.LocalDateTimeAdapter
import cc.join.backend.internal.adapters.RpeAdapter
import cc.join.backend.internal.adapters.StagedActivityIdAdapter
import cc.join.backend.internal.adapters.WorkoutIdAdapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import java.time.Instant
import java.time.LocalDateTime

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface ActivityUploadService {
    /**
     * The body is serialized to JSON by the Moshi converter from create. The call suspends, so it
     * must run inside a coroutine.
     */
    @POST("v3/activities/upload/stage")
    suspend fun stage(
        @Body request: StageActivityRequest
    ): ApiResponse<StagedActivityResponse>

    companion object {
        // newBuilder leaves the base Retrofit unchanged. Retrofit uses the first converter factory
        // that accepts a type, so any factory already on the base is tried before this one.
        fun create(baseRetrofit: Retrofit): ActivityUploadService {
            // Without these adapters Moshi could not convert the Instant, LocalDateTime, id and
            // Rpe fields declared below.
            val moshi = Moshi.Builder()
                .add(LocalDateTimeAdapter)
                .add(InstantAdapter)
                .add(WorkoutIdAdapter)
                .add(DeviceIdAdapter)
                .add(StagedActivityIdAdapter)
                .add(RpeAdapter)
                .build()
            val moshiConverterFactory = MoshiConverterFactory.create(moshi)
            val retrofit = baseRetrofit.newBuilder()
                .addConverterFactory(moshiConverterFactory)
                .build()
            return retrofit.create(ActivityUploadService::class.java)
        }
    }

    /**
     * Describes the client that recorded the activity: app version, operating system and the
     * devices used.
     */
    @JsonClass(generateAdapter = true)
    data class Configuration(
        @Json(name = "appVersion") val appVersion: String,
        @Json(name = "operatingSystem") val operatingSystem: String,
        @Json(name = "devices") val devices: List<ConfigurationDevice>,
    )

    @JsonClass(generateAdapter = true)
    data class ConfigurationDevice(
        @Json(name = "id") val id: DeviceId,
        @Json(name = "name") val name: String,
        @Json(name = "deviceType") val deviceType: String,
    )

    /**
     * Offsets are Int milliseconds, so the largest is 2,147,483,647 ms, about 24.8 days. A null
     * reading means no value, and Moshi's default writer leaves that key out.
     */
    @JsonClass(generateAdapter = true)
    data class Sample(
        @Json(name = "offsetMilliseconds") val offsetMilliseconds: Int,
        @Json(name = "workoutOffsetMilliseconds") val workoutOffsetMilliseconds: Int,
        @Json(name = "heartRateBpm") val heartRateBpm: Int?,
        @Json(name = "powerWatts") val powerWatts: Int?,
        @Json(name = "cadenceRpm") val cadenceRpm: Int?,
    )

    /**
     * The same start is sent both as a UTC Instant and as a LocalDateTime, so the two values must
     * describe one moment.
     */
    @JsonClass(generateAdapter = true)
    data class StageActivityRequest(
        @Json(name = "workoutId") val workoutId: WorkoutId,
        @Json(name = "workoutName") val workoutName: String?,
        @Json(name = "startDateTimeUtc") val startInstant: Instant,
        @Json(name = "startDateTimeLocal") val startLocalDateTime: LocalDateTime,
        @Json(name = "configuration") val configuration: Configuration,
        @Json(name = "samples") val samples: List<Sample>,
        @Json(name = "lapsStartOffsetMilliseconds") val lapsStartOffsetMilliseconds: List<Int>,
    )

    /**
     * A response that lacks any non-null field here, such as expectedRpe, fails to parse. The
     * nullable metrics may be absent. Distance is an Int in millimetres, so it tops out near 2,147
     * km.
     */
    @JsonClass(generateAdapter = true)
    data class StagedActivityResponse(
        @Json(name = "stagedActivityId") val stagedActivityId: StagedActivityId,
        @Json(name = "averageHeartRateBpm") val averageHeartRateBpm: Int?,
        @Json(name = "normalizedPowerWatts") val normalizedPowerWatts: Int?,
        @Json(name = "averagePowerWatts") val averagePowerWatts: Int?,
        @Json(name = "expectedRpe") val expectedRpe: Rpe,
        @Json(name = "averageCadenceRpm") val averageCadenceRpm: Int?,
        @Json(name = "estimatedDistanceMillimeters") val estimatedDistanceMillimeters: Int?,
        @Json(name = "energyExpenditureKcal") val energyExpenditureKcal: Int?,
        @Json(name = "isSuggestedForPlannedActivity") val isSuggestedForPlannedActivity: Boolean,
        @Json(name = "isEligibleForPlannedActivity") val isEligibleForPlannedActivity: Boolean,
    )
}
