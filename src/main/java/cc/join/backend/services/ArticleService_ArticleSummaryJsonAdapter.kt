/*
 * Converts ArticleService.ArticleSummary to and from a JSON object with Moshi, writing id as
 * "articleId" and publishZonedDateTime as "publishTimestamp". The other fields keep their property
 * names. fromJson scans the keys in any order into nullable locals, skips keys it does not know,
 * and builds the summary only when all five were read. toJson writes the same five keys in a fixed
 * order, so its output reads back through fromJson.
 */
package cc.join.backend.services

import cc.join.ArticleId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

internal class ArticleService_ArticleSummaryJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArticleService.ArticleSummary>() {
    private val options: JsonReader.Options = JsonReader.Options.of("articleId", "title",
            "publishTimestamp", "highlightedImageUrl", "teaserMarkdown")

    private val idAdapter: JsonAdapter<ArticleId> = moshi.adapter(ArticleId::class.java,
            emptySet(), "id")

    /**
     * This one String adapter handles title, highlightedImageUrl and teaserMarkdown, even though
     * it is labelled "title".
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
            moshi.adapter(ZonedDateTime::class.java, emptySet(), "publishZonedDateTime")

    override fun fromJson(reader: JsonReader): ArticleService.ArticleSummary {
        var id: ArticleId? = null
        var title: String? = null
        var publishZonedDateTime: ZonedDateTime? = null
        var highlightedImageUrl: String? = null
        // Each local stays null until its key is read. That lets the constructor call below tell a
        // missing key from a present one.
        var teaserMarkdown: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "articleId", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                2 -> publishZonedDateTime = zonedDateTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("publishZonedDateTime", "publishTimestamp",
                        reader)
                3 -> highlightedImageUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("highlightedImageUrl","highlightedImageUrl",
                                reader)
                // Like the other string fields, teaserMarkdown rejects JSON null here; an empty
                // string is still accepted.
                4 -> teaserMarkdown = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("teaserMarkdown","teaserMarkdown", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each property that was never assigned throws a missing-property error that names both
        // the Kotlin name and the JSON key, such as id and "articleId".
        return ArticleService.ArticleSummary(
            id = id ?: throw Util.missingProperty("id", "articleId", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            publishZonedDateTime = publishZonedDateTime
                    ?: throw Util.missingProperty("publishZonedDateTime", "publishTimestamp", reader),
            highlightedImageUrl = highlightedImageUrl ?: throw
                    Util.missingProperty("highlightedImageUrl","highlightedImageUrl", reader),
            teaserMarkdown = teaserMarkdown ?: throw Util.missingProperty("teaserMarkdown",
                    "teaserMarkdown", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArticleService.ArticleSummary?) {
        if (value_ == null) {
            // Only non-null values can be written. A caller that may hold null must wrap this
            // adapter with nullSafe(), as the message says.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys use the wire names that fromJson matches in its options, so a summary written
        // here parses back unchanged.
        writer.beginObject()
        writer.name("articleId")
        idAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("publishTimestamp")
        zonedDateTimeAdapter.toJson(writer, value_.publishZonedDateTime)
        writer.name("highlightedImageUrl")
        stringAdapter.toJson(writer, value_.highlightedImageUrl)
        writer.name("teaserMarkdown")
        stringAdapter.toJson(writer, value_.teaserMarkdown)
        writer.endObject()
    }

    /**
     * The capacity of 51 matches the result: 21 characters for the prefix, 29 for
     * "ArticleService.ArticleSummary" and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(51) {
			append("GeneratedJsonAdapter(").append("ArticleService.ArticleSummary").append(')')
		}
}
