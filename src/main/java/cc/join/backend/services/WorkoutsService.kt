/*
 * Declares a Retrofit endpoint that fetches one workout by id for a given locale, plus the Moshi
 * model its JSON body is read into. A workout holds blocks, each block holds intervals, and each
 * interval points to target descriptions and ranges. createService copies an existing Retrofit and
 * adds a Moshi converter that carries adapters for the domain value types used in these models.
 * Call createService once to get the proxy, then call fetchWorkout from a coroutine.
 */
package cc.join.backend.services

import cc.join.Distance
import cc.join.HeartRate
import cc.join.Power
import cc.join.ResistanceType
import cc.join.Speed
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutInterval
import cc.join.WorkoutStress
import cc.join.WorkoutZone
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.DistanceAdapter
import cc.join.backend.internal.adapters.HeartRateAdapter
import cc.join.backend.internal.adapters.PowerAdapter
import cc.join.backend.internal.adapters.ResistanceTypeAdapter
import cc.join.backend.internal.adapters.SpeedAdapter
import cc.join.backend.internal.adapters.SportTypeAdapter
import cc.join.backend.internal.adapters.WorkoutCategoryIdAdapter
import cc.join.backend.internal.adapters.WorkoutIdAdapter
import cc.join.backend.internal.adapters.WorkoutIntensityAdapter
import cc.join.backend.internal.adapters.WorkoutIntervalTagAdapter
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

interface WorkoutsService {
    /**
     * With base URL x, fetchWorkout(id, "de") requests x/v3/workouts/{id}?locale=de. If no factory
     * on the base Retrofit supplies a string converter for WorkoutId, Retrofit fills the path
     * segment from id.toString().
     */
    @GET("v3/workouts/{workoutId}")
    suspend fun fetchWorkout(
        @Path("workoutId") id: WorkoutId,
        @Query("locale") languageCode: String
    ): ApiResponse<ApiWorkout>

    /**
     * Moshi codegen throws JsonDataException when a non-null property is missing or null. Only the
     * three threshold values and estimatedDistance may be absent; every other field, including
     * blocks, must be present.
     */
    @JsonClass(generateAdapter = true)
    data class ApiWorkout(
        @Json(name = "workoutId")
        val id: WorkoutId,

        @Json(name = "name")
        val name: String,

        @Json(name = "sportType")
        val sportType: SportType,

        @Json(name = "workoutCategoryId")
        val workoutCategoryId: WorkoutCategoryId,

        @Json(name = "workoutCategoryName")
        val categoryName: String,

        @Json(name = "description")
        val description: String,

        @Json(name = "imageUrl")
        val imageUrl: String,

        @Json(name = "durationInSeconds")
        val durationSeconds: Int,

        @Json(name = "intensity")
        val intensity: WorkoutIntensity,

        @Json(name = "stress")
        val stress: WorkoutStress,

        @Json(name = "blocks")
        val blocks: List<Block>,

        @Json(name = "usingThresholdHeartRate")
        val heartRate: HeartRate?,

        @Json(name = "usingThresholdSpeedMps")
        val speed: Speed?,

        @Json(name = "usingThresholdPower")
        val power: Power?,

        @Json(name = "estimatedDistanceInMeters")
        val estimatedDistance: Distance?
    ) {
        // relative is required; absolute is optional, so code that reads a target should handle
        // absolute being null.
        @JsonClass(generateAdapter = true)
        data class ApiTargetDescription(
            @Json(name = "absolute")
            val absolute: ApiTargetRange?,

            @Json(name = "relative")
            val relative: ApiTargetRange
        )

        // low, target and unit are required, but high may be null. Nothing here checks that low is
        // at most high.
        @JsonClass(generateAdapter = true)
        data class ApiTargetRange(
            @Json(name = "low")
            val low: Double,

            @Json(name = "high")
            val high: Double?,

            @Json(name = "target")
            val target: Double,

            @Json(name = "unit")
            val unit: String
        )

        // numRepetitions is taken as sent; nothing here checks that it is positive or that
        // intervals is non-empty.
        @JsonClass(generateAdapter = true)
        data class Block(
            @Json(name = "intervals")
            val intervals: List<Interval>,

            @Json(name = "numRepeats")
            val numRepetitions: Int
        ) {
            /**
             * rpe, zone and tags are required, so any interval without them fails the whole
             * workout parse. Heart rate, speed, power, cadence and resistance type are optional.
             */
            @JsonClass(generateAdapter = true)
            data class Interval(
                @Json(name = "defaultResistanceType")
                val resistanceType: ResistanceType?,

                @Json(name = "durationInSeconds")
                val durationSeconds: Int,

                @Json(name = "heartRate")
                val targetHeartRate: ApiTargetDescription?,

                @Json(name = "speed")
                val targetSpeed: ApiTargetDescription?,

                @Json(name = "power")
                val targetPower: ApiTargetDescription?,

                @Json(name = "cadence")
                val targetCadence: ApiTargetRange?,

                @Json(name = "rpe")
                val targetRpe: ApiTargetRange,

                @Json(name = "zone")
                val zone: WorkoutZone,

                @Json(name = "tags")
                val tags: List<WorkoutInterval.Tag>
            )
        }
    }

    companion object {
        /**
         * newBuilder keeps the base client, base URL and existing factories. Retrofit asks
         * factories in order, so any converter already on the base Retrofit that accepts these
         * types wins over the Moshi one added here. The domain adapters are registered ahead of
         * the generated and built-in adapters, so they handle the value types that appear inside
         * ApiWorkout.
         */
        fun createService(baseRetrofit: Retrofit): WorkoutsService =
            baseRetrofit.newBuilder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                            .add(WorkoutZoneAdapter)
                            .add(WorkoutStressAdapter)
                            .add(WorkoutIntensityAdapter)
                            .add(WorkoutIdAdapter)
                            .add(WorkoutCategoryIdAdapter)
                            .add(WorkoutIntervalTagAdapter)
                            .add(ResistanceTypeAdapter)
                            .add(HeartRateAdapter)
                            .add(PowerAdapter)
                            .add(SpeedAdapter)
                            .add(DistanceAdapter)
                            .add(SportTypeAdapter)
                            .build()
                    )
                ).build()
                .create(WorkoutsService::class.java)
    }
}
