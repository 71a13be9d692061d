/*
 * Declares Retrofit endpoints that ask the backend to export one workout to an outside target,
 * each as a bodiless POST with the workout id in the path. Callers get an instance from create,
 * which builds on a Retrofit they supply. Every call suspends and returns an ApiResponse with no
 * payload.
 */
package cc.join.backend.services

import cc.join.WorkoutId
import cc.join.backend.ApiResponse
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.POST
import retrofit2.http.Path

interface WorkoutExportService {
  companion object {
    /**
     * A new Retrofit is derived so the base stays unchanged. newBuilder keeps the base's settings
     * and converters, and the Moshi factory is added after them, so Retrofit consults it only for
     * types the earlier converters decline.
     */
    fun create(baseRetrofit: Retrofit): WorkoutExportService {
      return baseRetrofit.newBuilder().addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().build())).build().create(
        WorkoutExportService::class.java)
    }
  }

  /**
   * The bare heartRate query flag is sent without a value, so the URL ends in ?heartRate; the
   * other WithHeartRate methods differ from their plain calls in the same way.
   */
  @POST("/v2/workouts/{workoutId}/exportToTrainingPeaks?heartRate")
  suspend fun exportToTrainingPeaksWithHeartRate(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToGarmin")
  suspend fun exportToGarmin(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToFit?heartRate")
  suspend fun exportToFitWithHeartRate(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToFit")
  suspend fun exportToFit(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToZwiftApi")
  suspend fun exportToZwiftApi(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToGarmin?heartRate")
  suspend fun exportToGarminWithHeartRate(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToWahooApi")
  suspend fun exportToWahooApi(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToTrainingPeaks")
  suspend fun exportToTrainingPeaks(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  /**
   * Like the other ForPace methods, this sends a request identical to its plain counterpart, here
   * exportToGarmin.
   */
  @POST("/v2/workouts/{workoutId}/exportToGarmin")
  suspend fun exportToGarminForPace(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToTrainingPeaks")
  suspend fun exportToTrainingPeaksForPace(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToWahooApi?heartRate")
  suspend fun exportToWahooApiWithHeartRate(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToFit")
  suspend fun exportToFitForPace(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  /**
   * This path is exportToZwift, which is separate from the exportToZwiftApi path used above.
   */
  @POST("/v2/workouts/{workoutId}/exportToZwift")
  suspend fun exportToZwift(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>

  @POST("/v2/workouts/{workoutId}/exportToWahooApi")
  suspend fun exportToWahooApiForPace(@Path("workoutId") id: WorkoutId): ApiResponse<Unit>
}
