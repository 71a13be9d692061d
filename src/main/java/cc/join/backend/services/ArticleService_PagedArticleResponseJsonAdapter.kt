/*
 * Converts ArticleService.PagedArticleResponse, which holds a page of article summaries with its
 * counts, to and from JSON. The articles list is carried under the key "data". The three integer
 * counts share one Int adapter. The list adapter hands each element to Moshi's adapter for
 * ArticleSummary. Reading rejects null values and requires all four keys, and writing always emits
 * all four.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ArticleService_PagedArticleResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArticleService.PagedArticleResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("total", "pageNumber",
            "pageSize", "data")

    /**
     * Used for total, pageNumber and pageSize. Because the property types are Int, a JSON null for
     * any of them fails instead of leaving a default.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

    /**
     * Parameterized as List<ArticleSummary>, so each entry of "data" must pass the summary
     * adapter's own checks, or the whole page fails.
     */
    private val articlesAdapter: JsonAdapter<List<ArticleService.ArticleSummary>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ArticleService.ArticleSummary::class.java), emptySet(), "articles")

    override fun fromJson(reader: JsonReader): ArticleService.PagedArticleResponse {
        var total: Int? = null
        var pageNumber: Int? = null
        var pageSize: Int? = null
        var articles: List<ArticleService.ArticleSummary>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                        "total", reader)
                1 -> pageNumber = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pageNumber", "pageNumber", reader)
                2 -> pageSize = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("pageSize", "pageSize", reader)
                // The JSON key "data" fills the articles property; error messages name both names.
                3 -> articles = articlesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("articles", "data", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty "data" array is accepted as an empty list. Only a missing key throws here.
        return ArticleService.PagedArticleResponse(
            total = total ?: throw Util.missingProperty("total", "total", reader),
            pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "pageNumber", reader),
            pageSize = pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader),
            articles = articles ?: throw Util.missingProperty("articles", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArticleService.PagedArticleResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("pageNumber")
        intAdapter.toJson(writer, value_.pageNumber)
        writer.name("pageSize")
        intAdapter.toJson(writer, value_.pageSize)
        writer.name("data")
        articlesAdapter.toJson(writer, value_.articles)
        writer.endObject()
    }

    /**
     * The capacity of 57 is 21 characters for the prefix, 35 for
     * "ArticleService.PagedArticleResponse" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(57) {
			append("GeneratedJsonAdapter(").append("ArticleService.PagedArticleResponse").append(')')
		}
}
