/*
 * Declares a Retrofit endpoint that fetches the feedback template for one training detail, along
 * with the Moshi-mapped classes its JSON body decodes into. The response holds a required date and
 * optional activity and feedback blocks, and the feedback block can carry performance test
 * results. createService takes a caller-supplied base Retrofit, derives a copy whose converter is
 * a Moshi instance with custom adapters for the domain value types, and returns the proxy.
 * getFeedbackTemplate is a suspend function, so it must be called from a coroutine.
 */
package cc.join.backend.services

import cc.join.ActivitySource
import cc.join.FeedbackRideType
import cc.join.FeedbackStatus
import cc.join.HeartRate
import cc.join.Power
import cc.join.Rpe
import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.ActivitySourceAdapter
import cc.join.backend.internal.adapters.FeedbackRideTypeAdapter
import cc.join.backend.internal.adapters.FeedbackStatusAdapter
import cc.join.backend.internal.adapters.HeartRateAdapter
import cc.join.backend.internal.adapters.PowerAdapter
import cc.join.backend.internal.adapters.RpeAdapter
import cc.join.backend.internal.adapters.SportTypeAdapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

interface FeedbackTemplateService {
    /**
     * The detailId value is placed into the URL path through Retrofit's string conversion, so the
     * string form of TrainingDetailId must be a usable path segment.
     */
    @GET("v2/trainingAdvice/feedback/template/{detailId}")
    suspend fun getFeedbackTemplate(
        @Path("detailId")
        detailId: TrainingDetailId
    ): ApiResponse<FeedbackTemplate>

    /**
     * date is the only non-nullable field, so a body without it fails to decode, while a missing
     * activity or feedback simply becomes null.
     */
    @JsonClass(generateAdapter = true)
    data class FeedbackTemplate(
        @Json(name = "date")
        val date: String,
        @Json(name = "activity")
        val activity: ApiActivity?,
        @Json(name = "feedback")
        val feedback: ApiFeedback?
    ) {
        // The id property reads the JSON key "activityId" and is a non-null Int, so an activity
        // object without that key is rejected; every other field tolerates absence.
        @JsonClass(generateAdapter = true)
        data class ApiActivity(
            @Json(name = "activityId")
            val id: Int,
            @Json(name = "sportType")
            val sportType: SportType?,
            @Json(name = "sourceType")
            val sourceType: ActivitySource?,
            @Json(name = "localTime")
            val localTime: String?,
            @Json(name = "expectedRpe")
            val expectedRpe: Rpe?,
            @Json(name = "isEligibleForPlannedActivity")
            val isEligibleForPlannedActivity: Boolean?,
            @Json(name = "isSuggestedForPlannedActivity")
            val isSuggestedForPlannedActivity: Boolean?
        )

        // id is required here as well, and durationInSeconds is read from the JSON key "duration",
        // so the unit lives only in the property name.
        @JsonClass(generateAdapter = true)
        data class ApiFeedback(
            @Json(name = "id")
            val id: Int,
            @Json(name = "activityId")
            val activityId: Int?,
            @Json(name = "date")
            val date: String?,
            @Json(name = "status")
            val status: FeedbackStatus?,
            @Json(name = "sportType")
            val sportType: SportType?,
            @Json(name = "isEligibleForPlannedActivity")
            val isEligibleForPlannedActivity: Boolean?,
            @Json(name = "isForPlannedActivity")
            val isForPlannedActivity: Boolean?,
            @Json(name = "rideType")
            val rideType: FeedbackRideType?,
            @Json(name = "duration")
            val durationInSeconds: Int?,
            @Json(name = "rpe")
            val rpe: Rpe?,
            @Json(name = "normalizedPower")
            val normalizedPower: Power?,
            @Json(name = "averageHeartRate")
            val averageHeartRate: HeartRate?,
            @Json(name = "performanceTestResults")
            val performanceTestResults: ApiPerformanceTestResults?
        )

        // These results are plain nullable Ints rather than Power or HeartRate values, so the
        // custom adapters registered in createService do not touch them.
        @JsonClass(generateAdapter = true)
        data class ApiPerformanceTestResults(
            @Json(name = "meanMaximalPower20Min")
            val meanMaximalPower20Min: Int?,
            @Json(name = "meanMaximalHeartRate20Min")
            val meanMaximalHeartRate20Min: Int?,
            @Json(name = "calculatedThresholdPower")
            val calculatedThresholdPower: Int?,
            @Json(name = "calculatedThresholdHeartRate")
            val calculatedThresholdHeartRate: Int?,
        )
    }

    companion object {
        /**
         * newBuilder keeps the base configuration and changes only this copy, so other services
         * built from the same base are unaffected. Because the Moshi factory is appended after any
         * converters already on the base, Retrofit asks those converters first for each type.
         */
        fun createService(baseRetrofit: Retrofit): FeedbackTemplateService {
            // Each call builds a new Moshi and Retrofit instance, so callers should create the
            // service once and reuse it.
            val service = baseRetrofit.newBuilder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                            .add(SportTypeAdapter)
                            .add(ActivitySourceAdapter)
                            .add(FeedbackStatusAdapter)
                            .add(FeedbackRideTypeAdapter)
                            .add(HeartRateAdapter)
                            .add(PowerAdapter)
                            .add(RpeAdapter)
                            .build()
                    )
                )
                .build()
                .create(FeedbackTemplateService::class.java)
            return service
        }
    }
}
