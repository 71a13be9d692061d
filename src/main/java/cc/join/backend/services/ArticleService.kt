/*
 * Declares a Retrofit API for reading article summaries page by page and single articles, together
 * with the response types that Moshi maps JSON into. createService derives a new Retrofit from the
 * one passed in and attaches a Moshi converter that knows ArticleId, ZonedDateTime and the
 * ArticleBlock subtypes, so the returned service decodes bodies into these classes. In an article
 * detail, each element of the "parts" array is routed by its "type" field to Paragraph or Image.
 */
package cc.join.backend.services

import cc.join.ArticleId
import cc.join.backend.ApiResponse
import cc.join.backend.internal.adapters.ArticleIdAdapter
import cc.join.backend.internal.adapters.ZonedDateTimeAdapter
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import java.time.ZonedDateTime
import java.util.Locale
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * When called from Kotlin, omitted arguments take their defaults: page 1 with 50 items in markdown
 * format, and a locale that is the language code of the default Locale at call time, e.g. "en" for
 * English (United States), with no country part.
 */
interface ArticleService {
    /**
     * Fetches the article summaries in a paged format.
     */
    @GET("v2/articleSummaries")
    suspend fun listArticleSummaries(
        @Query("locale") locale: String = Locale.getDefault().language,
        @Query("page") page: Int = 1,
        @Query("perPage") perPage: Int = 50,
        @Query("format") format: String = "markdown",
    ): ApiResponse<PagedArticleResponse>

    /**
     * The id is placed in the URL path, and the default locale is the same one the summary list
     * uses.
     */
    @GET("v2/articles/{articleId}")
    suspend fun getArticle(
        @Path("articleId") articleId: ArticleId,
        @Query("locale") locale: String = Locale.getDefault().language,
    ): ApiResponse<ArticleDetail>

    /**
     * The JSON "data" array becomes articles; total, pageNumber and pageSize are kept as the
     * server sends them, with no paging logic applied here.
     */
    @JsonClass(generateAdapter = true)
    data class PagedArticleResponse(
        @Json(name = "total") val total: Int,
        @Json(name = "pageNumber") val pageNumber: Int,
        @Json(name = "pageSize") val pageSize: Int,
        @Json(name = "data") val articles: List<ArticleSummary>,
    )

    /**
     * Every property is non-null, so a missing or null field makes decoding of the whole page
     * fail; publishTimestamp is read by the ZonedDateTimeAdapter registered in createService.
     */
    @JsonClass(generateAdapter = true)
    data class ArticleSummary(
        @Json(name = "articleId") val id: ArticleId,
        @Json(name = "title") val title: String,
        @Json(name = "publishTimestamp") val publishZonedDateTime: ZonedDateTime,
        @Json(name = "highlightedImageUrl") val highlightedImageUrl: String,
        @Json(name = "teaserMarkdown") val teaserMarkdown: String,
    )

    /**
     * blocks is a var, unlike the other properties, so callers can replace the decoded list of
     * blocks.
     */
    @JsonClass(generateAdapter = true)
    data class ArticleDetail(
        @Json(name = "articleId") val id: ArticleId,
        @Json(name = "title") val title: String,
        @Json(name = "publishTimestamp") val publishZonedDateTime: ZonedDateTime,
        @Json(name = "highlightedImageUrl") val highlightedImageUrl: String,
        @Json(name = "parts") var blocks: List<ArticleBlock>,
    )

    /**
     * Has no adapter of its own: the polymorphic factory in createService reads each object's
     * "type" label and hands it to the matching subclass adapter; since no default subtype is set,
     * any other label fails decoding.
     */
    sealed class ArticleBlock {
        // Chosen for "type": "paragraph".
        @JsonClass(generateAdapter = true)
        data class Paragraph(@Json(name = "html") val html: String) : ArticleBlock()

        // Chosen for "type": "image".
        @JsonClass(generateAdapter = true)
        data class Image(@Json(name = "imageUrl") val imageUrl: String) : ArticleBlock()
    }

    companion object {
        /**
         * newBuilder copies the base URL, client and other settings without changing baseRetrofit;
         * the Moshi factory is added after any converters it already has, so those are tried first
         * for each type.
         */
        fun createService(baseRetrofit: Retrofit): ArticleService {
            return baseRetrofit.newBuilder()
                .addConverterFactory(
                    MoshiConverterFactory.create(
                        Moshi.Builder()
                            .add(ArticleIdAdapter)
                            .add(ZonedDateTimeAdapter)
                            .add(
                                PolymorphicJsonAdapterFactory
                                    .of(ArticleBlock::class.java, "type")
                                    .withSubtype(
                                        ArticleBlock.Paragraph::class.java,
                                        "paragraph")
                                    .withSubtype(ArticleBlock.Image::class.java, "image")
                            )
                            .build()
                    )
                )
                .build()
                .create(ArticleService::class.java)
        }
    }
}
