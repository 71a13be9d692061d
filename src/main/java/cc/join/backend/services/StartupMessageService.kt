/*
 * Fetches a startup status message from /status.json with Retrofit and a plain Moshi converter,
 * and defines its JSON shapes.
 */
package cc.join.backend.services

import cc.join.backend.ApiResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET

interface StartupMessageService {
  /**
   * The leading slash resolves the path from the host root, ignoring any path in the base URL.
   */
  @GET("/status.json")
  suspend fun fetchStartupMessage(): ApiResponse<ApiStartupMessage>

  @JsonClass(generateAdapter = true)
  data class ApiStartupMessage(
    @Json(name = "id") val id: Int?,
    @Json(name = "isBlocking") val isBlocking: Boolean?,
    @Json(name = "title") val title: String?,
    @Json(name = "description") val description: String?,
    @Json(name = "action") val action: ApiAction?,
  )

  /**
   * Unlike the message, both fields are required, so an action lacking title or url fails the
   * whole message parse.
   */
  @JsonClass(generateAdapter = true)
  data class ApiAction(
    @Json(name = "title") val title: String,
    @Json(name = "url") val url: String,
  )

  companion object {
    fun create(baseRetrofit: Retrofit): StartupMessageService {
      val moshi: Moshi = Moshi.Builder().build()

      return baseRetrofit.newBuilder()
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build()
        .create(StartupMessageService::class.java)
    }
  }
}
