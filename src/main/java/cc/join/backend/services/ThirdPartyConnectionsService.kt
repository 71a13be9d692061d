/*
 * Declares the backend endpoints that read the third-party connections and disconnect each
 * provider, together with the response models. getConnections returns one ApiThirdPartyConnection
 * per provider, each with a connected flag and three capability states, while the disconnect calls
 * return an ApiResponse with no body. create derives a Retrofit from a shared base and adds a
 * Moshi converter that includes ThirdPartyConnectionCapabilityStateAdapter, which the capability
 * fields need in order to be read.
 */
package cc.join.backend.services

import cc.join.ThirdPartyConnectionCapabilityState
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.ThirdPartyConnectionCapabilityStateAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST

interface ThirdPartyConnectionsService {
  @GET("v2/thirdparty/connections")
  suspend fun getConnections(): ApiResponse<ApiThirdPartyConnections>

  /**
   * Path versions differ by provider: v2 for Strava, Garmin and TrainingPeaks, and v3 for Zwift,
   * Wahoo and foodCoach. A version change therefore has to be made on each endpoint separately.
   */
  @POST("v2/strava/disconnect")
  suspend fun disconnectStrava(): ApiResponse<Unit>

  @POST("v2/garmin/disconnect")
  suspend fun disconnectGarmin(): ApiResponse<Unit>

  @POST("v3/zwift/disconnect")
  suspend fun disconnectZwift(): ApiResponse<Unit>

  @POST("v3/wahoo/disconnect")
  suspend fun disconnectWahoo(): ApiResponse<Unit>

  @POST("v2/trainingpeaks/disconnect")
  suspend fun disconnectTrainingPeaks(): ApiResponse<Unit>

  @POST("v3/foodCoach/disconnect")
  suspend fun disconnectFoodCoach(): ApiResponse<Unit>

  /**
   * All six provider properties are non-nullable, so code reading this model never has to handle
   * an absent provider.
   */
  @JsonClass(generateAdapter = true)
  data class ApiThirdPartyConnections(
    @Json(name = "zwift") val zwift: ApiThirdPartyConnection,
    @Json(name = "garmin") val garmin: ApiThirdPartyConnection,
    @Json(name = "strava") val strava: ApiThirdPartyConnection,
    @Json(name = "wahoo") val wahoo: ApiThirdPartyConnection,
    @Json(name = "trainingPeaks") val trainingPeaks: ApiThirdPartyConnection,
    @Json(name = "foodCoach") val foodCoach: ApiThirdPartyConnection,
  )

  @JsonClass(generateAdapter = true)
  data class ApiThirdPartyConnection(
    @Json(name = "isConnected") val isConnected: Boolean,
    @Json(name = "capabilities") val capabilities: ApiCapabilities,
  ) {

    @JsonClass(generateAdapter = true)
    data class ApiCapabilities(
      @Json(name = "activityImport") val activityImport: ThirdPartyConnectionCapabilityState,
      @Json(name = "activityExport") val activityExport: ThirdPartyConnectionCapabilityState,
      @Json(name = "workoutExport") val workoutExport: ThirdPartyConnectionCapabilityState,
    )
  }

  companion object {
    /**
     * Each call builds a new Moshi and a new Retrofit from the base's builder and leaves the base
     * instance unchanged, so callers should create the service once and keep it.
     */
    fun create(baseRetrofit: Retrofit): ThirdPartyConnectionsService {
      return baseRetrofit.newBuilder()
          .addConverterFactory(
              MoshiConverterFactory.create(
                  Moshi.Builder()
                      .add(ThirdPartyConnectionCapabilityStateAdapter)
                      .build()
              )
          )
          .build().create(ThirdPartyConnectionsService::class.java)
    }
  }
}
