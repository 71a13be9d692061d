/*
 * Declares the Retrofit endpoint for the training-advice overview and the Moshi model that its
 * JSON body is parsed into. createService builds a new Retrofit from the caller's instance and
 * adds a Moshi converter carrying the custom adapters for recovery, soreness, readiness, menstrual
 * and date values. fetchOverview then returns ApiResponse<Response>, where Response nests
 * PlannedActivity and TrainingSummary. Nullable properties accept an absent or null key, while a
 * missing non-null property makes the parse fail.
 */
package cc.join.backend.services

import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import cc.join.Recovery
import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.TrainingReadiness
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.LocalDateAdapter
import cc.join.backend.internal.adapters.MenstrualDiscomfortAdapter
import cc.join.backend.internal.adapters.MenstrualFlowAdapter
import cc.join.backend.internal.adapters.RecoveryAdapter
import cc.join.backend.internal.adapters.RecoveryScoreAdapter
import cc.join.backend.internal.adapters.SorenessAdapter
import cc.join.backend.internal.adapters.TrainingReadinessAdapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import java.time.LocalDate

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET

interface SmartTrainingOverviewService {
    /**
     * The leading slash makes Retrofit resolve this path from the host of the base URL, so any
     * path segments in the base URL of baseRetrofit are dropped.
     */
    @GET("/v2/trainingAdvice/overview")
    suspend fun fetchOverview(): ApiResponse<Response>

    companion object {
        // newBuilder keeps the caller's Retrofit settings and leaves baseRetrofit itself
        // unchanged. Retrofit asks converter factories in the order they were added, so this Moshi
        // converter only sees types that factories already on baseRetrofit decline.
        fun createService(baseRetrofit: Retrofit): SmartTrainingOverviewService {
            // Each adapter registered here handles a field type used in the models below. Moshi
            // has no built-in support for java.time.LocalDate, so without LocalDateAdapter the
            // MenstrualPeriod dates could not be read.
            val service = baseRetrofit.newBuilder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                        .add(RecoveryAdapter)
                        .add(RecoveryScoreAdapter)
                        .add(SorenessAdapter)
                        .add(TrainingReadinessAdapter)
                        .add(MenstrualDiscomfortAdapter)
                        .add(MenstrualFlowAdapter)
                        .add(LocalDateAdapter)
                        .build())
                ).build()
                .create(SmartTrainingOverviewService::class.java)
            return service
        }
    }
    /**
     * Every field here is nullable, so a missing or JSON-null key yields null instead of an error;
     * the JSON key "planned" fills plannedActivity.
     */
    @JsonClass(generateAdapter = true)
    data class Response(
        @Json(name = "planned")           val plannedActivity:      PlannedActivity?,
        @Json(name = "isFeedbackPending") val isFeedbackPending:    Boolean?,
        @Json(name = "isTrainingPlanComplete") val isTrainingPlanComplete:      Boolean?,
        @Json(name = "trainingSummary")   val trainingSummary:      TrainingSummary?
    )
    /**
     * Holds whichever of the three activity kinds arrived under "planned".
     * SmartTrainingOverviewService_PlannedActivityJsonAdapter parses it, and that adapter fills
     * workoutOverview from the JSON key "workout".
     */
    @JsonClass(generateAdapter = true)
    data class PlannedActivity(
        @Json(name = "ride")              val ride:                 Ride?,
        @Json(name = "quickRide")              val quickRide:                 QuickRide?,
        @Json(name = "workout")              val workoutOverview:                 WorkoutOverview?

    ) {
        @JsonClass(generateAdapter = true)
        data class Ride(@Json(name = "title")   val name:   String?)

        /**
         * durationSeconds is a non-null Int, so a quickRide object without "duration" makes the
         * whole response fail to parse.
         */
        @JsonClass(generateAdapter = true)
        data class QuickRide(@Json(name = "duration")   val durationSeconds:   Int)

        @JsonClass(generateAdapter = true)
        data class WorkoutOverview(@Json(name = "name")   val name:   String?)
    }

    /**
     * progress, daysToTarget, isPaused and static are required, so the absence of any of them
     * fails the summary and with it the response; readiness and menstrualCycle may be missing.
     */
    @JsonClass(generateAdapter = true)
    data class TrainingSummary(
        @Json(name = "progress")          val progressPercentage: Int,
        @Json(name = "daysToTarget")      val daysToTarget:       Int,
        @Json(name = "isPaused")          val isPaused:           Boolean,
        @Json(name = "static")            val staticDetails:      StaticDetails,
        @Json(name = "readiness")         val trainingReadinessDetails:   TrainingReadinessDetails?,
        @Json(name = "menstrualCycle")    val menstrualCycle:     MenstrualCycle?
    ) {
        @JsonClass(generateAdapter = true)
        data class StaticDetails(
            @Json(name = "goalName")             val goalName:                String?,
            @Json(name = "eventName")            val eventName:               String?,
            @Json(name = "totalNrOfDaysToTarget") val totalNrOfDaysToTarget: Int,
            @Json(name = "isDefaultPlan")        val isDefaultPlan:           Boolean?
        )
        /**
         * readiness is the only required field here, while recovery, recoveryScore and soreness
         * may be absent.
         */
        @JsonClass(generateAdapter = true)
        class TrainingReadinessDetails(
            @Json(name = "recovery")        val recovery:        Recovery?,
            @Json(name = "recoveryScore")   val recoveryScore:   RecoveryScore?,
            @Json(name = "soreness")        val soreness:        Soreness?,
            @Json(name = "readiness")       val readiness:       TrainingReadiness
        )

        @JsonClass(generateAdapter = true)
        class MenstrualCycle(
            @Json(name = "discomfort")    val discomfort: MenstrualDiscomfort?,
            @Json(name = "flow")    val flow:MenstrualFlow?,
            @Json(name = "currentPeriod")    val currentPeriod: MenstrualPeriod?
        )

        @JsonClass(generateAdapter = true)
        class MenstrualPeriod(
            @Json(name = "startDate")    val startDate: LocalDate?,
            @Json(name = "endDate")    val endDate: LocalDate?
        )
    }
}
