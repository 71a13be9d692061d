/*
 * Converts the top-level key-actions response body to and from KeyActionsService.Response. It
 * reads only the keyActions array and skips any other keys. Each element goes through the List of
 * ApiKeyAction adapter resolved once from the Moshi passed to the constructor.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress(
  "DEPRECATION",
  "ClassName",
  "REDUNDANT_PROJECTION",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier"
)
public class KeyActionsService_ResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<KeyActionsService.Response>() {
  private val options: JsonReader.Options = JsonReader.Options.of("keyActions")

  /**
   * Types.newParameterizedType builds the List<ApiKeyAction> type at runtime, since a class
   * literal cannot carry the element type.
   */
  private val listOfApiKeyActionAdapter: JsonAdapter<List<KeyActionsService.ApiKeyAction>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      KeyActionsService.ApiKeyAction::class.java), emptySet(), "keyActions")

  public override fun fromJson(reader: JsonReader): KeyActionsService.Response {
    var keyActions: List<KeyActionsService.ApiKeyAction>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null array throws at once, while a missing key throws only after endObject; an empty
        // array is accepted as an empty list.
        0 -> keyActions = listOfApiKeyActionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keyActions",
            "keyActions", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return KeyActionsService.Response(
        keyActions = keyActions ?: throw Util.missingProperty("keyActions", "keyActions", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: KeyActionsService.Response?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("keyActions")
    listOfApiKeyActionAdapter.toJson(writer, value.keyActions)
    writer.endObject()
  }

  /**
   * 48 matches the result length: 21 for the prefix, 26 for the type name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("KeyActionsService.Response").append(')') }
}
