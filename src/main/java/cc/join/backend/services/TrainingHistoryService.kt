/*
 * Declares a Retrofit endpoint that fetches training history summaries between a start and an end
 * date, along with the Moshi-mapped request and response types. The create factory derives the
 * service from an existing Retrofit and adds a Moshi converter that knows the domain value types.
 */
package cc.join.backend.services

import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.TrainingHistoryItemType
import cc.join.TrainingType
import cc.join.WorkoutScore
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.LocalDateAdapter
import cc.join.backend.internal.adapters.LocalTimeAdapter
import cc.join.backend.internal.adapters.SportTypeAdapter
import cc.join.backend.internal.adapters.TrainingDetailIdAdapter
import cc.join.backend.internal.adapters.TrainingHistoryItemTypeAdapter
import cc.join.backend.internal.adapters.TrainingTypeAdapter
import cc.join.backend.internal.adapters.WorkoutScoreAdapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import java.time.LocalDate
import java.time.LocalTime

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface TrainingHistoryService {
    @JsonClass(generateAdapter = true)
    data class TrainingHistoryRequest(
        @Json(name = "startDate")
        val startDate: String,
        @Json(name = "endDate")
        val endDate: String,
    )

    /**
     * The JSON key results is renamed to summaries. hasMore is taken as sent, and this interface
     * offers no cursor or page parameter to follow it.
     */
    @JsonClass(generateAdapter = true)
    data class TrainingHistoryResponse(
        @Json(name = "results")
        val summaries: List<Summary>,
        @Json(name = "hasMore")
        val hasMore: Boolean,
    )

    /**
     * Every item must carry each non-null property, or deserialization fails; trainingType,
     * startTime, title and workoutScore may be missing or null. Three JSON keys differ from the
     * property names: detailId, actualTrainingType and durationInSeconds.
     */
    @JsonClass(generateAdapter = true)
    data class Summary(
        @Json(name = "detailId")
        val trainingDetailId: TrainingDetailId,
        @Json(name = "itemType")
        val itemType: TrainingHistoryItemType,
        @Json(name = "actualTrainingType")
        val trainingType: TrainingType?,
        @Json(name = "date")
        val date: LocalDate,
        @Json(name = "startTime")
        val startTime: LocalTime?,
        @Json(name = "sportType")
        val sportType: SportType,
        @Json(name = "title")
        val title: String?,
        @Json(name = "workoutScore")
        val workoutScore: WorkoutScore?,
        @Json(name = "durationInSeconds")
        val durationSeconds: Int,
        @Json(name = "isFeedbackEditable")
        val isFeedbackEditable: Boolean,
    )

    /**
     * The path resolves against the base URL of the Retrofit this service came from. Both dates go
     * out verbatim as query parameters, so their format is up to the caller.
     */
    @GET("v2/trainingHistory")
    suspend fun getTrainingHistory(
        @Query("startDate")
        startDate: String,
        @Query("endDate")
        endDate: String,
    ): ApiResponse<TrainingHistoryResponse>

    companion object {
        /**
         * newBuilder keeps the base instance's client, base URL and existing factories. Converter
         * factories are asked in order, so one already on baseRetrofit that accepts these types
         * wins over the Moshi one added here. Each call builds a new Moshi.
         */
        fun create(baseRetrofit: Retrofit): TrainingHistoryService = baseRetrofit.newBuilder()
            .addConverterFactory(
                MoshiConverterFactory.create(
                    Moshi.Builder()
                        .add(SportTypeAdapter)
                        .add(TrainingDetailIdAdapter)
                        .add(LocalDateAdapter)
                        .add(LocalTimeAdapter)
                        .add(WorkoutScoreAdapter)
                        .add(TrainingHistoryItemTypeAdapter)
                        .add(TrainingTypeAdapter)
                        .build()
                )
            )
            .build()
            .create(TrainingHistoryService::class.java)
    }
}
