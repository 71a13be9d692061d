/*
 * Declares the Retrofit endpoint that posts a day's readiness report, made of a date with an
 * optional recovery score and soreness, and returns an ApiResponse with no payload. create derives
 * a client from a shared Retrofit and gives it a Moshi converter with adapters for the date,
 * recovery score and soreness types, so Request can be serialized.
 */
package cc.join.backend.services

import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.LocalDateAdapter
import cc.join.backend.internal.adapters.RecoveryScoreAdapter
import cc.join.backend.internal.adapters.SorenessAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import java.time.LocalDate

interface TrainingReadinessService {
  @JsonClass(generateAdapter = true)
  data class Request(
    @param:Json(name = "date") val date: LocalDate,
    @param:Json(name = "recoveryScore") val recoveryScore: RecoveryScore?,
    @param:Json(name = "soreness") val soreness: Soreness?
  )

  @POST("v2/trainingAdvice/readiness")
  suspend fun submitReadiness(@Body request: Request): ApiResponse<Unit>

  companion object {
    fun create(baseRetrofit: Retrofit): TrainingReadinessService {
      val moshi = Moshi.Builder()
        .add(RecoveryScoreAdapter)
        .add(LocalDateAdapter)
        .add(SorenessAdapter)
        .build()
      // newBuilder leaves baseRetrofit untouched, and the new converter is appended after any
      // converters copied from it.
      return baseRetrofit.newBuilder()
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build().create(TrainingReadinessService::class.java)
    }
  }
}
