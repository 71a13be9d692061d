/*
 * Declares the Retrofit endpoint that records which workout a user picked for a date, built on an
 * existing Retrofit instance with a Moshi converter that knows WorkoutId and LocalDate.
 */
package cc.join.backend.services

import cc.join.WorkoutId
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.LocalDateAdapter
import cc.join.backend.internal.adapters.WorkoutIdAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.time.LocalDate
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface SmartTrainingService {
  @POST("v2/trainingAdvice/workouts/userSelected")
  suspend fun selectWorkout(@Body request: SelectWorkoutRequest): ApiResponse<Unit>

  @JsonClass(generateAdapter = true)
  data class SelectWorkoutRequest(
    @Json(name = "workoutId") val workoutId: WorkoutId,
    @Json(name = "date") val date: LocalDate,
  )

  companion object {
    fun create(baseRetrofit: Retrofit): SmartTrainingService {
      // Both adapters are registered so the request's WorkoutId and LocalDate fields can be
      // serialized.
      val moshi: Moshi = Moshi.Builder()
        .add(WorkoutIdAdapter)
        .add(LocalDateAdapter)
        .build()

      // newBuilder keeps the base instance's settings; the Moshi factory is appended after its
      // existing converter factories, which Retrofit consults in order.
      val curatedPlayRetrofit = baseRetrofit.newBuilder()
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()

      return curatedPlayRetrofit.create(SmartTrainingService::class.java)
    }
  }
}
