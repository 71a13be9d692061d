/*
 * Converts StartupMessageService.ApiStartupMessage to and from a JSON object with the keys id,
 * isBlocking, title, description and action. Each value goes through an adapter fetched once from
 * the Moshi instance passed to the constructor. fromJson stores each matched key in a local, skips
 * unknown keys and builds the message from whatever it found, so absent keys leave null fields.
 * toJson writes all five keys in a fixed order and rejects a null message.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class StartupMessageService_ApiStartupMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<StartupMessageService.ApiStartupMessage>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson must follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "isBlocking", "title", "description", "action")

  private val idAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

  private val isBlockingAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
      "isBlocking")

  /**
   * Shared by title and description; the "title" name only labels the lookup.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

  private val actionAdapter: JsonAdapter<StartupMessageService.ApiAction?> =
      moshi.adapter(StartupMessageService.ApiAction::class.java, emptySet(), "action")

  public override fun fromJson(reader: JsonReader): StartupMessageService.ApiStartupMessage {
    var id: Int? = null
    var isBlocking: Boolean? = null
    var title: String? = null
    var description: String? = null
    var action: StartupMessageService.ApiAction? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // No key is required here: a missing key or an explicit null just leaves the local null, and
      // a repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> id = idAdapter.fromJson(reader)
        1 -> isBlocking = isBlockingAdapter.fromJson(reader)
        2 -> title = stringAdapter.fromJson(reader)
        3 -> description = stringAdapter.fromJson(reader)
        4 -> action = actionAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return StartupMessageService.ApiStartupMessage(
        id = id,
        isBlocking = isBlocking,
        title = title,
        description = description,
        action = action
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StartupMessageService.ApiStartupMessage?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("isBlocking")
    isBlockingAdapter.toJson(writer, value_.isBlocking)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("action")
    actionAdapter.toJson(writer, value_.action)
    writer.endObject()
  }

  /**
   * Capacity 61 is the exact length of the appended text: 21 for the prefix, 39 for the type name
   * and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(61) {
    append("GeneratedJsonAdapter(")
    append("StartupMessageService.ApiStartupMessage")
    append(')')
  }
}
