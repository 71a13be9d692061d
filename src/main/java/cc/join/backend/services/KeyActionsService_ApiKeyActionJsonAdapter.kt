/*
 * Converts between the JSON of one key-action card and KeyActionsService.ApiKeyAction, reading
 * fields by their position in a fixed name table. The field adapters for the enum, strings,
 * nullable string and boolean are fetched once from the Moshi passed to the constructor and reused
 * on every call. fromJson collects values into nullable locals in any key order and checks for
 * missing ones only after the object closes; toJson writes the seven keys back in a fixed order.
 */
package cc.join.backend.services

import cc.join.KeyActionType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress(
  "DEPRECATION",
  "ClassName",
  "REDUNDANT_PROJECTION",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier"
)
public class KeyActionsService_ApiKeyActionJsonAdapter(moshi: Moshi) :
    JsonAdapter<KeyActionsService.ApiKeyAction>() {
  /**
   * Indices 0 to 6 in this table are the case labels in fromJson, so reordering the names here
   * would silently swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "cardTitle",
      "cardDescription", "ctaTitle", "keyActionTitle", "image", "isCompleted")

  private val keyActionTypeAdapter: JsonAdapter<KeyActionType> =
      moshi.adapter(KeyActionType::class.java, emptySet(), "keyActionType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cardTitle")

  /**
   * Kept separate from stringAdapter so ctaTitle may be JSON null without raising an error.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cardActionTitle")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isCompleted")

  public override fun fromJson(reader: JsonReader): KeyActionsService.ApiKeyAction {
    var keyActionType: KeyActionType? = null
    var cardTitle: String? = null
    var cardDescription: String? = null
    var ctaTitle: String? = null
    var keyActionTitle: String? = null
    var imageUrl: String? = null
    var isCompleted: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the matching index or -1; a repeated key is read again and overwrites
      // the earlier value.
      when (reader.selectName(options)) {
        // An explicit null fails here at once, naming the JSON key, while an absent key only fails
        // at construction below.
        0 -> keyActionType = keyActionTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyActionType",
            "type", reader)
        1 -> cardTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardTitle",
            "cardTitle", reader)
        2 -> cardDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cardDescription",
            "cardDescription", reader)
        3 -> ctaTitle = nullableStringAdapter.fromJson(reader)
        4 -> keyActionTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyActionTitle",
            "keyActionTitle", reader)
        5 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl",
            "image", reader)
        6 -> isCompleted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCompleted",
            "isCompleted", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming the value as well keeps the reader on the next key; for example an extra
          // "badge": {...} entry is dropped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: a card lacking "image" reaches here with imageUrl still null and throws
    // missingProperty naming imageUrl and image; ctaTitle is passed through even when null.
    return KeyActionsService.ApiKeyAction(
        keyActionType = keyActionType ?: throw Util.missingProperty("keyActionType", "type", reader),
        cardTitle = cardTitle ?: throw Util.missingProperty("cardTitle", "cardTitle", reader),
        cardDescription = cardDescription ?: throw Util.missingProperty("cardDescription",
        "cardDescription", reader),
        cardActionTitle = ctaTitle,
        keyActionTitle = keyActionTitle ?: throw Util.missingProperty("keyActionTitle",
        "keyActionTitle", reader),
        imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "image", reader),
        isCompleted = isCompleted ?: throw Util.missingProperty("isCompleted", "isCompleted",
        reader)
    )
  }

  /**
   * A null value is rejected rather than written, so nullable positions need this adapter wrapped
   * with nullSafe.
   */
  public override fun toJson(writer: JsonWriter, value: KeyActionsService.ApiKeyAction?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    keyActionTypeAdapter.toJson(writer, value.keyActionType)
    writer.name("cardTitle")
    stringAdapter.toJson(writer, value.cardTitle)
    writer.name("cardDescription")
    stringAdapter.toJson(writer, value.cardDescription)
    writer.name("ctaTitle")
    nullableStringAdapter.toJson(writer, value.cardActionTitle)
    writer.name("keyActionTitle")
    stringAdapter.toJson(writer, value.keyActionTitle)
    writer.name("image")
    stringAdapter.toJson(writer, value.imageUrl)
    writer.name("isCompleted")
    booleanAdapter.toJson(writer, value.isCompleted)
    writer.endObject()
  }

  /**
   * 52 is exactly the length of the result: 21 characters for the prefix, 30 for the type name and
   * 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("KeyActionsService.ApiKeyAction").append(')') }
}
