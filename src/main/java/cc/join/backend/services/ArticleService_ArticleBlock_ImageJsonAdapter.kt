/*
 * Converts between an ArticleBlock.Image and a JSON object whose "imageUrl" holds a string. It
 * reads and writes that string through Moshi's String adapter and rejects a missing or null value,
 * while any other keys are skipped on reading.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ArticleService_ArticleBlock_ImageJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleService.ArticleBlock.Image>() {

    /**
     * selectName returns 0 when the key is "imageUrl" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imageUrl")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "imageUrl"
    )

    override fun fromJson(reader: JsonReader): ArticleService.ArticleBlock.Image {
        reader.beginObject()
        // Stays null until the key is read; if "imageUrl" appears twice, the last value wins.
        var imageUrl: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once instead of leaving the variable null.
                0 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl", "imageUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Discards the value so the next hasNext sees the following key; the "type"
                    // label that the polymorphic factory leaves in the object ends up here.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Only after the object is fully consumed is an absent key reported, as a missing-property
        // error.
        return ArticleService.ArticleBlock.Image(
            imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ArticleService.ArticleBlock.Image?) {
        // Null values are refused here; writing nullable values needs a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("imageUrl")
        stringAdapter.toJson(writer, value_.imageUrl)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"ArticleService.ArticleBlock.Image"})"
}
