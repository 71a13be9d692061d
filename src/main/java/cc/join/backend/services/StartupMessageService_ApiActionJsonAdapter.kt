/*
 * Converts StartupMessageService.ApiAction to and from a JSON object with the required string keys
 * title and url, using a single string adapter from the Moshi instance for both. fromJson accepts
 * keys in any order and skips unknown ones; a null value fails when it is read, and an absent key
 * fails when the object is built. toJson writes title, then url.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * GENERATED CODE - DO NOT MODIFY BY HAND
 * ```
 */
internal class StartupMessageService_ApiActionJsonAdapter(moshi: Moshi) :
  JsonAdapter<StartupMessageService.ApiAction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "url")

  /**
   * Also used for url, since both fields are non-null strings.
   */
  private val titleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  override fun fromJson(reader: JsonReader): StartupMessageService.ApiAction {
    var title: String? = null
    var url: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)

        1 -> url = titleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"title":"Open"} passes the loop but fails here, because url was never set.
    return StartupMessageService.ApiAction(
        title = title ?: throw Util.missingProperty("title", "title", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: StartupMessageService.ApiAction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    titleAdapter.toJson(writer, value.title)
    writer.name("url")
    titleAdapter.toJson(writer, value.url)
    writer.endObject()
  }

  /**
   * 53 is the exact length: 21 prefix characters, the 31-character type name and one parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("StartupMessageService.ApiAction").append(')')
    }
}
