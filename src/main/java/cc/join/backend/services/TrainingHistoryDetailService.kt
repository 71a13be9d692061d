/*
 * Declares a Retrofit endpoint that loads one training history entry by its detail id and decodes
 * the JSON body into nested Moshi data classes. Callers build the service through the companion's
 * create, which derives a Moshi converter from a shared base Retrofit instance, then call the
 * suspend fetchDetail. The Response tree mirrors the JSON: a top-level record with optional
 * workout analysis, whose execution and zone entries pair expected with actual values, plus a
 * required metrics block.
 */
package cc.join.backend.services

import cc.join.ActivityAnalysis
import cc.join.ActivitySource
import cc.join.HeartRate
import cc.join.Power
import cc.join.Rpe
import cc.join.Speed
import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.TrainingHistoryItemType
import cc.join.TrainingType
import cc.join.WorkoutScore
import cc.join.WorkoutZone
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.ActivityAnalysisExecutionTypeAdapter
import cc.join.backend.internal.adapters.ActivityAnalysisZoneLimitsTypeAdapter
import cc.join.backend.internal.adapters.ActivitySourceAdapter
import cc.join.backend.internal.adapters.FeedbackIdAdapter
import cc.join.backend.internal.adapters.HeartRateAdapter
import cc.join.backend.internal.adapters.LocalDateAdapter
import cc.join.backend.internal.adapters.LocalTimeAdapter
import cc.join.backend.internal.adapters.PowerAdapter
import cc.join.backend.internal.adapters.RpeAdapter
import cc.join.backend.internal.adapters.SpeedAdapter
import cc.join.backend.internal.adapters.SportTypeAdapter
import cc.join.backend.internal.adapters.TrainingDetailIdAdapter
import cc.join.backend.internal.adapters.TrainingHistoryItemTypeAdapter
import cc.join.backend.internal.adapters.TrainingTypeAdapter
import cc.join.backend.internal.adapters.WorkoutScoreAdapter
import cc.join.backend.internal.adapters.WorkoutZoneAdapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import java.time.LocalDate
import java.time.LocalTime

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

interface TrainingHistoryDetailService {

    /**
     * The detailId is turned into a string by Retrofit's parameter conversion and placed in the
     * path; as a suspend function it must be called from a coroutine.
     */
    @GET("v2/trainingHistory/details/{detailId}")
    suspend fun fetchDetail(@Path("detailId") detailId: TrainingDetailId): ApiResponse<Response>

    companion object {
        // newBuilder copies the base instance's settings, such as base URL and client, without
        // changing that instance, so this converter applies only to the returned service. The
        // adapters let Moshi read domain types used in Response, such as LocalDate and LocalTime;
        // a field type Moshi cannot adapt would make creating the Response adapter fail.
        fun create(baseRetrofit: Retrofit): TrainingHistoryDetailService =
            baseRetrofit.newBuilder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                            .add(ActivitySourceAdapter)
                            .add(TrainingDetailIdAdapter)
                            .add(FeedbackIdAdapter)
                            .add(SportTypeAdapter)
                            .add(LocalDateAdapter)
                            .add(LocalTimeAdapter)
                            .add(HeartRateAdapter)
                            .add(PowerAdapter)
                            .add(SpeedAdapter)
                            .add(TrainingHistoryItemTypeAdapter)
                            .add(TrainingTypeAdapter)
                            .add(WorkoutZoneAdapter)
                            .add(WorkoutScoreAdapter)
                            .add(ActivityAnalysisExecutionTypeAdapter)
                            .add(ActivityAnalysisZoneLimitsTypeAdapter)
                            .add(RpeAdapter)
                            .build()
                    )
                )
                .build()
                .create(TrainingHistoryDetailService::class.java)
    }

    /**
     * Non-null fields such as date, sportType, itemType, metrics and isFeedbackEditable must be
     * present in the JSON, or the generated adapter throws; nullable ones become null when absent.
     * The JSON key workoutScore fills the property named analysis.
     */
    @JsonClass(generateAdapter = true)
    data class Response(
        @Json(name = "title") val title: String?,
        @Json(name = "date") val date: LocalDate,
        @Json(name = "startTime") val startTime: LocalTime?,
        @Json(name = "sportType") val sportType: SportType,
        @Json(name = "itemType") val itemType: TrainingHistoryItemType,
        @Json(name = "activitySource") val activitySource: ActivitySource?,
        @Json(name = "activitySourceUrl") val activitySourceUrl: String?,
        @Json(name = "workoutScore") val analysis: ApiAnalysis?,
        @Json(name = "expectedTrainingType") val expectedTrainingType: TrainingType?,
        @Json(name = "actualTrainingType") val actualTrainingType: TrainingType?,
        @Json(name = "polyline") val polyline: String?,
        @Json(name = "metrics") val metrics: ApiMetrics,
        @Json(name = "isFeedbackEditable") val isFeedbackEditable: Boolean
    ) {
        /**
         * The JSON key total fills workoutScore; every part of the analysis is optional, so
         * missing parts decode as null.
         */
        @JsonClass(generateAdapter = true)
        data class ApiAnalysis(
            @Json(name = "total") val workoutScore: WorkoutScore?,
            @Json(name = "totalDuration") val totalDuration: ApiExecution?,
            @Json(name = "trainingLoad") val trainingLoad: ApiExecution?,
            @Json(name = "intensityFactor") val intensityFactor: ApiExecution?,
            @Json(name = "rpe") val rpe: ApiExecution?,
            @Json(name = "zones") val zones: List<ApiZone>?,
        ) {
            /**
             * actualRatio and actualTotal are required while the expected pair is nullable, e.g.
             * JSON with only actualTotal 3600 and actualRatio 1.0 decodes with both expected
             * values null.
             */
            @JsonClass(generateAdapter = true)
            data class ApiExecution(
                @Json(name = "type") val type: ActivityAnalysis.ExecutionType,
                @Json(name = "expectedRatio") val expectedRatio: Float?,
                @Json(name = "actualRatio") val actualRatio: Float,
                @Json(name = "expectedTotal") val expectedTotal: Int?,
                @Json(name = "actualTotal") val actualTotal: Int,
            )

            /**
             * Limits and execution are both required inside a zone entry, even though the zones
             * list itself may be absent.
             */
            @JsonClass(generateAdapter = true)
            data class ApiZone(
                @Json(name = "zone") val zone: WorkoutZone,
                @Json(name = "limits") val limits: ApiLimits,
                @Json(name = "execution") val execution: ApiExecution
            ) {
                /**
                 * Every bound is nullable, so a zone may carry only a lower limit, only an upper
                 * limit, or neither.
                 */
                @JsonClass(generateAdapter = true)
                data class ApiLimits(
                    @Json(name = "type") val type: ActivityAnalysis.ZoneLimitsType?,
                    @Json(name = "lower") val lower: Double?,
                    @Json(name = "upper") val upper: Double?,
                )
            }
        }

        /**
         * Only durationInSeconds is required. Its key and normalizedSpeedMps differ from their
         * property names, so renaming those properties does not change which key is read.
         */
        @JsonClass(generateAdapter = true)
        data class ApiMetrics(
            @Json(name = "durationInSeconds") val durationSeconds: Int,
            @Json(name = "expectedRpe") val expectedRpe: Rpe?,
            @Json(name = "rpe") val rpe: Rpe?,
            @Json(name = "normalizedPower") val normalizedPower: Power?,
            @Json(name = "averageHeartRate") val averageHeartRate: HeartRate?,
            @Json(name = "normalizedSpeedMps") val normalizedSpeed: Speed?,
            @Json(name = "calculatedThresholdPower") val calculatedThresholdPower: Power?,
            @Json(name = "calculatedThresholdHeartRate") val calculatedThresholdHeartRate: HeartRate?
        )
    }
}
