/*
 * Declares a Retrofit DELETE call for one activity, built through the companion from a shared base
 * Retrofit.
 */
package cc.join.backend.services

import cc.join.TrainingDetailId
import cc.join.backend.ApiResponse
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.DELETE
import retrofit2.http.Path

/**
 * Deletes a single activity, addressed by its [TrainingDetailId].
 */
interface ActivityDismissService {

    /**
     * The path segment is filled from detailId converted to a string; with a Unit body, callers
     * only learn success or failure.
     */
    @DELETE("v2/activities/{detailId}")
    suspend fun deleteActivity(
        @Path("detailId") detailId: TrainingDetailId,
    ): ApiResponse<Unit>?

    companion object {
        // Registers a Moshi converter with no custom adapters, unlike the confirm service.
        fun create(baseRetrofit: Retrofit): ActivityDismissService =
            baseRetrofit.newBuilder()
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()))
                .build()
                .create(ActivityDismissService::class.java)
    }
}
