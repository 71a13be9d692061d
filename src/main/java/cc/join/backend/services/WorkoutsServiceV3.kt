/*
 * Defines the Retrofit contract for fetching one workout from the v3 workouts endpoint, plus the
 * Moshi data classes its JSON decodes into. A response nests as workout, then blocks, then
 * intervals, then optional target descriptions, each holding ranges. The service has to be
 * obtained through createService, because that is where the Moshi adapters for the domain value
 * types such as WorkoutId, HeartRate and WorkoutZone are registered. Without them, the generated
 * adapters could not decode those fields.
 */
package cc.join.backend.services

import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.WorkoutZone
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.HeartRateAdapter
import cc.join.backend.internal.adapters.PowerAdapter
import cc.join.backend.internal.adapters.ResistanceTypeAdapter
import cc.join.backend.internal.adapters.SpeedAdapter
import cc.join.backend.internal.adapters.SportTypeAdapter
import cc.join.backend.internal.adapters.WorkoutCategoryIdAdapter
import cc.join.backend.internal.adapters.WorkoutIdAdapter
import cc.join.backend.internal.adapters.WorkoutIntensityAdapter
import cc.join.backend.internal.adapters.WorkoutStressAdapter
import cc.join.backend.internal.adapters.WorkoutZoneAdapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WorkoutsServiceV3 {

    /**
     * Moshi codegen throws when a non-null property is missing from the JSON. Only the three
     * threshold fields may be absent or null here.
     */
    @JsonClass(generateAdapter = true)
    data class ApiWorkout(
        @Json(name = "workoutId") val id: WorkoutId,
        @Json(name = "name") val name: String,
        @Json(name = "sportType") val sportType: SportType,
        @Json(name = "workoutCategoryId") val workoutCategoryId: WorkoutCategoryId,
        @Json(name = "workoutCategoryName") val categoryName: String,
        @Json(name = "description") val description: String,
        @Json(name = "imageUrl") val imageUrl: String,
        @Json(name = "durationInSeconds") val durationSeconds: Int,
        @Json(name = "intensity") val intensity: WorkoutIntensity,
        @Json(name = "stress") val stress: WorkoutStress,
        @Json(name = "blocks") val blocks: List<Block>,
        @Json(name = "usingThresholdHeartRate") val heartRate: HeartRate?,
        @Json(name = "usingThresholdSpeedMps") val speed: Speed?,
        @Json(name = "usingThresholdPower") val power: Power?
    ) {

        /**
         * Groups an ordered list of intervals with the count read from the "numRepeats" key.
         */
        @JsonClass(generateAdapter = true)
        data class Block(
            @Json(name = "intervals") val intervals: List<Interval>,
            @Json(name = "numRepeats") val numRepetitions: Int
        ) {
            /**
             * The heart rate, speed and power targets are each optional, but every interval must
             * carry an RPE range and a zone.
             */
            @JsonClass(generateAdapter = true)
            data class Interval(
                @Json(name = "durationInSeconds") val durationSeconds: Int,
                @Json(name = "heartRate") val targetHeartRate: ApiTargetDescription?,
                @Json(name = "speed") val targetSpeed: ApiTargetDescription?,
                @Json(name = "power") val targetPower: ApiTargetDescription?,
                @Json(name = "rpe") val targetRpe: ApiTargetRange,
                @Json(name = "zone") val zone: WorkoutZone
            )
        }

        /**
         * Each target description must carry a relative range, while the absolute range may be
         * null.
         */
        @JsonClass(generateAdapter = true)
        data class ApiTargetDescription(
            @Json(name = "absolute") val absolute: ApiTargetRange?,
            @Json(name = "relative") val relative: ApiTargetRange
        )

        /**
         * A null high leaves the range with only a low bound beside its target. The unit string is
         * passed through without being interpreted.
         */
        @JsonClass(generateAdapter = true)
        data class ApiTargetRange(
            @Json(name = "low") val low: Double,
            @Json(name = "high") val high: Double?,
            @Json(name = "target") val target: Double,
            @Json(name = "unit") val unit: String
        )
    }

    /**
     * Must be called from a coroutine. The locale is sent as a query parameter alongside the
     * workout id in the path.
     */
    @GET("v3/workouts/{workoutId}")
    suspend fun fetchWorkout(
        @Path("workoutId") workoutId: WorkoutId,
        @Query("locale") locale: String
    ): ApiResponse<ApiWorkout>

    companion object {
        fun createService(
            baseRetrofit: Retrofit
        ): WorkoutsServiceV3 {
            // newBuilder keeps the base instance's settings and appends this Moshi converter after
            // any converter factories already present. Those earlier factories are consulted first
            // for types they can handle. Each call builds fresh Moshi and Retrofit instances.
            return baseRetrofit.newBuilder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                            .add(WorkoutZoneAdapter)
                            .add(WorkoutStressAdapter)
                            .add(WorkoutIntensityAdapter)
                            .add(WorkoutIdAdapter)
                            .add(WorkoutCategoryIdAdapter)
                            .add(ResistanceTypeAdapter)
                            .add(HeartRateAdapter)
                            .add(PowerAdapter)
                            .add(SpeedAdapter)
                            .add(SportTypeAdapter)
                            .build()
                    )
                )
                .build()
                .create(WorkoutsServiceV3::class.java)
        }
    }
}
