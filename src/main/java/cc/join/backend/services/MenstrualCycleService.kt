/*
 * Declares the Retrofit endpoint that posts one day's menstrual cycle entry, along with the JSON
 * request types it sends. createService derives a new Retrofit from the caller's base instance and
 * adds a Moshi converter that knows LocalDate and the discomfort and flow types. It builds a
 * separate instance through newBuilder, so the base Retrofit is not modified.
 */
package cc.join.backend.services

import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.LocalDateAdapter
import cc.join.backend.internal.adapters.MenstrualDiscomfortAdapter
import cc.join.backend.internal.adapters.MenstrualFlowAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.time.LocalDate
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

interface MenstrualCycleService {
    @POST("v2/trainingAdvice/menstrualCycle")
    suspend fun postMenstrualCycle(@Body request: Request): ApiResponse<Unit>

    /**
     * Only date is required; discomfort, flow and currentPeriod may be null.
     */
    @JsonClass(generateAdapter = true)
    data class Request(
        @Json(name = "date") val date: LocalDate,
        @Json(name = "discomfort") val discomfort: MenstrualDiscomfort?,
        @Json(name = "flow") val flow: MenstrualFlow?,
        @Json(name = "currentPeriod") val currentPeriod: ApiCurrentPeriod?,
    )

    @JsonClass(generateAdapter = true)
    data class ApiCurrentPeriod(
        @Json(name = "startDate") val startDate: LocalDate?,
        @Json(name = "endDate") val endDate: LocalDate?,
    )

    companion object {
        fun createService(baseRetrofit: Retrofit): MenstrualCycleService {
            // The generated adapters look up the LocalDate, MenstrualDiscomfort and MenstrualFlow
            // adapters from this Moshi instance, so these registrations decide how those fields
            // are written.
            val moshi = Moshi.Builder().add(LocalDateAdapter).add(MenstrualDiscomfortAdapter).add(MenstrualFlowAdapter).build()
            // The converter is added only to the derived builder, so other services built from
            // baseRetrofit keep their own converters.
            val retrofit = baseRetrofit.newBuilder().addConverterFactory(MoshiConverterFactory.create(moshi)).build()
            return retrofit.create(MenstrualCycleService::class.java)
        }
    }
}
