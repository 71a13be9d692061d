/*
 * Declares two memberGetMember endpoints, one reading the invite texts and one creating a share
 * promo. It also declares their response shapes and a factory that attaches a plain Moshi
 * converter to a copy of an existing Retrofit.
 */
package cc.join.backend.services

import cc.join.backend.ApiResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST

interface MemberGetMemberService {

    @JsonClass(generateAdapter = true)
    data class GetResponse(
        @Json(name = "title") val title: String,
        @Json(name = "description") val description: String,
        @Json(name = "inviteButton") val inviteButton: String,
        @Json(name = "inviteLinkMessage") val inviteLinkMessage: String,
        @Json(name = "moreInfoButton") val moreInfoButton: String,
        @Json(name = "moreInfoUrl") val moreInfoUrl: String
    )

    @JsonClass(generateAdapter = true)
    data class PostResponse(
        @Json(name = "url") val title: String,
        @Json(name = "token") val token: String
    )

    /**
     * The leading slash makes Retrofit resolve this against the base URL's host, dropping any path
     * the base URL carries.
     */
    @GET("/v2/memberGetMember/sharingText")
    suspend fun getSharingText(): ApiResponse<GetResponse>

    @POST("/v2/memberGetMember/sharePromo")
    suspend fun sharePromo(): ApiResponse<PostResponse>

    companion object {
        /**
         * No custom adapters are registered, because these responses hold only strings.
         */
        fun createService(
            baseRetrofit: Retrofit
        ): MemberGetMemberService {

            //Create a new Retrofit instance based on the passed in one
            return baseRetrofit.newBuilder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                            .build()
                    )
                )
                .build()
                .create(MemberGetMemberService::class.java)
        }
    }

}
