/*
 * Converts ArticleService.ArticleDetail to and from a JSON object with Moshi. Three properties use
 * other names on the wire: id is "articleId", publishZonedDateTime is "publishTimestamp" and
 * blocks is "parts". The constructor asks the given Moshi for one adapter per property type, and
 * fromJson and toJson pass each field to that adapter. fromJson keeps fields in nullable locals
 * while it scans, then builds the detail after the closing brace, so all five keys must be present
 * and non-null.
 */
package cc.join.backend.services

import cc.join.ArticleId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.ZonedDateTime

internal class ArticleService_ArticleDetailJsonAdapter(moshi: Moshi) :
    JsonAdapter<ArticleService.ArticleDetail>() {
    /**
     * The index of each name here is what selectName returns, so this order must match the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("articleId", "title",
            "publishTimestamp", "highlightedImageUrl", "parts")

    private val idAdapter: JsonAdapter<ArticleId> = moshi.adapter(ArticleId::class.java,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val zonedDateTimeAdapter: JsonAdapter<ZonedDateTime> =
            moshi.adapter(ZonedDateTime::class.java, emptySet(), "publishZonedDateTime")

    /**
     * Built for the parameterized type List<ArticleBlock>, so Moshi's ArticleBlock adapter decodes
     * each element of the "parts" array.
     */
    private val blocksAdapter: JsonAdapter<List<ArticleService.ArticleBlock>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            ArticleService.ArticleBlock::class.java), emptySet(), "blocks")

    override fun fromJson(reader: JsonReader): ArticleService.ArticleDetail {
        var id: ArticleId? = null
        var title: String? = null
        var publishZonedDateTime: ZonedDateTime? = null
        var highlightedImageUrl: String? = null
        var blocks: List<ArticleService.ArticleBlock>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Gives 0 to 4 for a known key and -1 for any other; a key that appears twice keeps
            // its later value.
            when (reader.selectName(options)) {
                // An explicit JSON null for a known key fails here at once, and the error names
                // both the Kotlin property and the JSON key.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "articleId", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                2 -> publishZonedDateTime = zonedDateTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("publishZonedDateTime", "publishTimestamp",
                        reader)
                3 -> highlightedImageUrl = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("highlightedImageUrl", "highlightedImageUrl",
                        reader)
                4 -> blocks = blocksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blocks",
                        "parts", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and the value leaves the reader at the next key, so extra
                    // fields in a payload are ignored.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared fails here, after endObject; for example, a body without
        // "parts" throws for blocks even when every other field parsed.
        return ArticleService.ArticleDetail(
            id = id ?: throw Util.missingProperty("id", "articleId", reader),
            title = title ?: throw Util.missingProperty("title", "title", reader),
            publishZonedDateTime = publishZonedDateTime
                    ?: throw Util.missingProperty("publishZonedDateTime", "publishTimestamp",
                    reader),
            highlightedImageUrl = highlightedImageUrl ?: throw
                    Util.missingProperty("highlightedImageUrl", "highlightedImageUrl", reader),
            blocks = blocks ?: throw Util.missingProperty("blocks", "parts", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArticleService.ArticleDetail?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("articleId")
        idAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("publishTimestamp")
        zonedDateTimeAdapter.toJson(writer, value_.publishZonedDateTime)
        writer.name("highlightedImageUrl")
        stringAdapter.toJson(writer, value_.highlightedImageUrl)
        writer.name("parts")
        blocksAdapter.toJson(writer, value_.blocks)
        writer.endObject()
    }

    /**
     * The capacity of 50 is the exact length of the result: 21 characters for the prefix, 28 for
     * the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
			append("GeneratedJsonAdapter(").append("ArticleService.ArticleDetail").append(')')
		}
}
