/*
 * Declares the Retrofit endpoint that fetches the onboarding key-action cards, the JSON shapes
 * Moshi maps its body onto, and a factory that builds a ready service from an existing Retrofit.
 * Callers should get the service through createService so that KeyActionTypeAdapter is registered
 * for reading the type field.
 */
package cc.join.backend.services

import cc.join.KeyActionType
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.KeyActionTypeAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET

/**
 * This is the service which contains data of all cards shown on the onboarding screen.
 */
interface KeyActionsService {

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path
     * rather than the host root.
     */
    @GET("v3/onboarding/keyactions")
    suspend fun getKeyActions(): ApiResponse<Response>

    @JsonClass(generateAdapter = true)
    data class Response(
        @Json(name = "keyActions") val keyActions: List<ApiKeyAction>
    )

    /**
     * Only ctaTitle may be absent or null; every other field must be present and non-null or
     * parsing fails.
     */
    @JsonClass(generateAdapter = true)
    data class ApiKeyAction(
        @Json(name = "type") val keyActionType: KeyActionType,
        @Json(name = "cardTitle") val cardTitle: String,
        @Json(name = "cardDescription") val cardDescription: String,
        @Json(name = "ctaTitle") val cardActionTitle: String?,
        @Json(name = "keyActionTitle") val keyActionTitle: String,
        @Json(name = "image") val imageUrl: String,
        @Json(name = "isCompleted") val isCompleted: Boolean
    )

    companion object {
        // newBuilder keeps the base instance's settings and adds a Moshi converter carrying
        // KeyActionTypeAdapter, leaving the passed-in Retrofit unchanged.
        fun createService(
            baseRetrofit: Retrofit
        ): KeyActionsService {
            //Create a new Retrofit instance based on the passed in one
            return baseRetrofit.newBuilder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                            .add(KeyActionTypeAdapter)
                            .build()
                    )
                )
                .build()
                .create(KeyActionsService::class.java)
        }
    }

}
