/*
 * Converts between an ArticleBlock.Paragraph and a JSON object whose "html" holds a string. The
 * steps mirror the Image adapter: known keys are matched by index, others are skipped, and a null
 * or absent "html" is an error.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArticleService_ArticleBlock_ParagraphJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleService.ArticleBlock.Paragraph>() {

    /**
     * selectName returns 0 for "html" and -1 for anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("html")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "html"
    )

    override fun fromJson(reader: JsonReader): ArticleService.ArticleBlock.Paragraph {
        reader.beginObject()
        // Null until the key is read; a repeated "html" key overwrites the earlier value.
        var html: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null value throws immediately rather than being treated as absent.
                0 -> html = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("html", "html", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader aligned; the "type"
                    // label that the polymorphic factory leaves in the object is dropped this way.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Reached after endObject, so the error for a missing "html" is raised only once the whole
        // object has been read.
        return ArticleService.ArticleBlock.Paragraph(
            html = html ?: throw Util.missingProperty("html", "html", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArticleService.ArticleBlock.Paragraph?) {
        // Refuses null; a nullSafe wrapper is needed to write nullable values.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("html")
        stringAdapter.toJson(writer, value_.html)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ArticleService.ArticleBlock.Paragraph"})"
}
