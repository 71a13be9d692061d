/*
 * Declares a Retrofit endpoint that posts a staged activity id and gets back the id of the
 * activity that results, wrapped in ApiResponse. The request and response classes are serialized
 * by Moshi. Build the service through the companion's create so that the two id adapters are
 * registered.
 */
package cc.join.backend.services

import cc.join.ActivityId
import cc.join.StagedActivityId
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.ActivityIdAdapter
import cc.join.backend.internal.adapters.StagedActivityIdAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Confirms a staged activity upload, optionally forwarding it to Strava.
 */
interface ActivityConfirmService {

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL carried over
     * from the Retrofit passed to create; the return type is nullable, so callers must handle
     * null.
     */
    @POST("v3/activities/upload/confirm")
    suspend fun confirm(
        @Body request: ConfirmActivityRequest,
    ): ApiResponse<ConfirmActivityResponse>?

    @JsonClass(generateAdapter = true)
    data class ConfirmActivityRequest(
        @Json(name = "stagedActivityId")
        val stagedActivityId: StagedActivityId,
        @Json(name = "uploadToStrava")
        val uploadToStrava: Boolean = true,
    )

    @JsonClass(generateAdapter = true)
    data class ConfirmActivityResponse(
        @Json(name = "activityId")
        val activityId: ActivityId,
    )

    companion object {
        // newBuilder starts from the shared base configuration and adds a Moshi converter that
        // knows both id types, leaving baseRetrofit itself unchanged.
        fun create(baseRetrofit: Retrofit): ActivityConfirmService =
            baseRetrofit.newBuilder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                            .add(StagedActivityIdAdapter)
                            .add(ActivityIdAdapter)
                            .build(),
                    ),
                )
                .build()
                .create(ActivityConfirmService::class.java)
    }
}
