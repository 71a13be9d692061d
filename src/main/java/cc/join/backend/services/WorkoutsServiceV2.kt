/*
 * Declares a Retrofit endpoint that fetches one workout by id and locale, and the Moshi models its
 * JSON maps onto. An ApiWorkout holds a list of ApiWorkoutBlock, and each block holds
 * ApiWorkoutInterval entries plus a repeat count. createService builds the service from a shared
 * Retrofit. It adds a Moshi converter whose builder registers adapters for the value types used in
 * these models, such as zone, stress, intensity, id, selection type and resistance type.
 */
package cc.join.backend.services

import cc.join.ResistanceType
import cc.join.Workout
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.WorkoutZone
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.ResistanceTypeAdapter
import cc.join.backend.internal.adapters.WorkoutIdAdapter
import cc.join.backend.internal.adapters.WorkoutIntensityAdapter
import cc.join.backend.internal.adapters.WorkoutSelectionTypeAdapter
import cc.join.backend.internal.adapters.WorkoutStressAdapter
import cc.join.backend.internal.adapters.WorkoutZoneAdapter

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.create
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface WorkoutsServiceV2 {
  /**
   * The workoutId value fills the {workoutId} path segment and locale is appended as a query
   * parameter. Because this is a suspend function, it must be called from a coroutine.
   */
  @GET("v2/workouts/{workoutId}")
  suspend fun fetchWorkout(
    @Path("workoutId") workoutId: WorkoutId,
    @Query("locale") locale: String,
  ): ApiResponse<ApiWorkout>

  @JsonClass(generateAdapter = true)
  class ApiWorkout(
    @Json(name = "workoutId") val id: WorkoutId,
    @Json(name = "name") val name: String,
    @Json(name = "workoutCategoryName") val categoryName: String,
    @Json(name = "description") val description: String,
    @Json(name = "imageUrl") val imageUrl: String,
    @Json(name = "duration") val duration: Int,
    @Json(name = "intensity") val intensity: WorkoutIntensity,
    @Json(name = "stress") val stress: WorkoutStress,
    @Json(name = "blocks") val blocks: List<ApiWorkoutBlock>,
    @Json(name = "usingThresholdHeartRate") val usingThresholdHeartRate: Int?,
    @Json(name = "usingThresholdPower") val usingThresholdPower: Int?,
    @Json(name = "selectionType") val selectionType: Workout.SelectionType?
  )

  @JsonClass(generateAdapter = true)
  data class ApiWorkoutBlock(
    @Json(name = "intervals") val intervals: List<ApiWorkoutInterval>,
    @Json(name = "numRepeats") val numRepetitions: Int
  )

  @JsonClass(generateAdapter = true)
  data class ApiWorkoutInterval(
    @Json(name = "duration") val duration: Int,
    @Json(name = "heartRate") val absoluteHeartRateDescription: String?,
    @Json(name = "relativeHeartRate") val relativeHeartRateDescription: String?,
    @Json(name = "power") val absolutePowerDescription: String?,
    @Json(name = "relativePower") val relativePowerDescription: String?,
    @Json(name = "targetPower") val targetPower: Int?,
    @Json(name = "targetHeartRate") val targetHeartRate: Int?,
    @Json(name = "cadence") val cadence: Int,
    @Json(name = "zone") val zone: WorkoutZone,
    @Json(name = "defaultResistanceType") val resistanceType: ResistanceType,
  )

  companion object {
    // newBuilder keeps the base instance's settings, and Retrofit asks converter factories in the
    // order they were added. Any converter already on baseRetrofit is therefore tried before this
    // Moshi one.
    fun createService(baseRetrofit: Retrofit): WorkoutsServiceV2 {
      return baseRetrofit.newBuilder()
        .addConverterFactory(
          MoshiConverterFactory.create(
            Moshi.Builder()
              .add(WorkoutZoneAdapter)
              .add(WorkoutStressAdapter)
              .add(WorkoutIntensityAdapter)
              .add(WorkoutIdAdapter)
              .add(WorkoutSelectionTypeAdapter)
              .add(ResistanceTypeAdapter)
              .build()
          )
        )
        .build().create()
    }
  }
}
