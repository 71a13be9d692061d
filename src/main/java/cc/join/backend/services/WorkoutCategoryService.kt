/*
 * Declares the Retrofit endpoints for workout categories: listing all categories grouped by sport
 * type, fetching one category's overview, and listing a category's workouts for a sport type. Each
 * call sends a locale query, which defaults to the device's language code (for example "en") when
 * the caller passes none. The nested classes describe the JSON bodies. Their ID, intensity, stress
 * and sport type values are read through custom adapters that create registers on a fresh Moshi
 * and attaches to a copy of the shared Retrofit.
 */
package cc.join.backend.services

import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.SportTypeAdapter
import cc.join.backend.internal.adapters.WorkoutCategoryIdAdapter
import cc.join.backend.internal.adapters.WorkoutIdAdapter
import cc.join.backend.internal.adapters.WorkoutIntensityAdapter
import cc.join.backend.internal.adapters.WorkoutStressAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.Locale

interface WorkoutCategoryService {
  @JsonClass(generateAdapter = true)
  data class ApiCategory(
    @param:Json(name = "workoutCategoryId") val workoutCategoryId: WorkoutCategoryId,
    @param:Json(name = "name") val name: String,
    @param:Json(name = "description") val description: String,
    @param:Json(name = "iconUrl") val iconUrl: String
  )

  @JsonClass(generateAdapter = true)
  class ApiWorkoutOverview(
    @param:Json(name = "workoutId") val id: WorkoutId,
    @param:Json(name = "name") val name: String,
    @param:Json(name = "description") val description: String,
    @param:Json(name = "imageUrl") val imageUrl: String,
    @param:Json(name = "durationInSeconds") val durationInSeconds: Int,
    @param:Json(name = "intensity") val intensity: WorkoutIntensity,
    @param:Json(name = "stress") val stress: WorkoutStress,
    @param:Json(name = "sportType") val sportType: SportType
  )

  @JsonClass(generateAdapter = true)
  data class OverviewResponse(
    @param:Json(name = "workoutCategoryId") val workoutCategoryId: WorkoutCategoryId,
    @param:Json(name = "name") val name: String,
    @param:Json(name = "description") val description: String,
    @param:Json(name = "iconUrl") val iconUrl: String
  )

  @JsonClass(generateAdapter = true)
  data class WorkoutsResponse(@param:Json(name = "data") val workouts: List<ApiWorkoutOverview>)

  /**
   * The leading slash makes the path absolute, so it replaces any path in the base URL instead of
   * being appended to it.
   */
  @GET("/v3/workoutCategories/{id}/workouts")
  suspend fun getWorkouts(
    @Path(value = "id") id: WorkoutCategoryId,
    @Query(value = "sportType") sportType: SportType,
    @Query(value = "locale") locale: String = Locale.getDefault().language
  ): ApiResponse<WorkoutsResponse>

  /**
   * The default locale is evaluated on each call, so a change of the device locale applies to the
   * next request.
   */
  @GET("/v3/workoutCategories/{id}/overview")
  suspend fun getOverview(
    @Path(value = "id") id: WorkoutCategoryId,
    @Query(value = "locale") locale: String = Locale.getDefault().language
  ): ApiResponse<OverviewResponse>

  /**
   * The map's keys come from the JSON object's names and are turned into SportType values by the
   * registered SportTypeAdapter.
   */
  @GET("/v3/workoutCategories")
  suspend fun getCategories(@Query(value = "locale") locale: String = Locale.getDefault().language):
      ApiResponse<Map<SportType, List<ApiCategory>>>

  companion object {
    fun create(baseRetrofit: Retrofit): WorkoutCategoryService {
      // Every custom type used in the bodies, paths or queries has an adapter registered here.
      val moshi = Moshi.Builder()
        .add(WorkoutCategoryIdAdapter)
        .add(WorkoutIdAdapter)
        .add(WorkoutIntensityAdapter)
        .add(WorkoutStressAdapter)
        .add(SportTypeAdapter)
        .build()
      return baseRetrofit.newBuilder()
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build().create(WorkoutCategoryService::class.java)
    }
  }
}
