/*
 * Declares the Retrofit API for reading and patching feature settings at v3/featureSettings.
 * Requests and responses are mapped with Moshi. Only the menstrual cycle tracking flag travels in
 * either direction, under the JSON key isMenstrualCycleTrackingEnabled.
 */
package cc.join.backend.services

import cc.join.backend.ApiResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH

interface FeatureSettingService {

    companion object {
        /**
         * Derives a client from the given Retrofit and adds a Moshi converter configured to write
         * null fields instead of dropping them.
         */
        fun createService(baseRetrofit: Retrofit): FeatureSettingService {
            return baseRetrofit.newBuilder()
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build()).withNullSerialization())
                .build()
                .create(FeatureSettingService::class.java)
        }
    }

    @GET("v3/featureSettings")
    suspend fun getFeatureSettings(): ApiResponse<Response>

    @PATCH("v3/featureSettings")
    suspend fun updateFeatureSettings(
        @Body patch: PatchMenstrualTracking
    ): ApiResponse<Unit>

    @JsonClass(generateAdapter = true)
    data class Response(
        @Json(name = "isMenstrualCycleTrackingEnabled")
        val isMenstrualTrackingEnabled: Boolean?
    )

    @JsonClass(generateAdapter = true)
    data class PatchMenstrualTracking(
        @Json(name = "isMenstrualCycleTrackingEnabled")
        val isMenstrualTrackingEnabled: Boolean?
    )
}
