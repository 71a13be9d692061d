/*
 * Maps a JSON object with the keys id, name and description to
 * GoalService.ApiCategory.ApiSubcategory and back. The "id" key holds the subcategory value, which
 * is converted by the adapter Moshi provides for GoalSubcategory. fromJson accepts unknown keys
 * and any key order, but throws if any of the three keys is absent or explicitly null. toJson
 * always writes the keys in the order id, name, description.
 */
package cc.join.backend.services

import cc.join.GoalSubcategory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class GoalService_ApiCategory_ApiSubcategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoalService.ApiCategory.ApiSubcategory>() {
  /**
   * The order of these names gives the selectName indices: "id" is 0, "name" is 1 and
   * "description" is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description")

  private val subcategoryAdapter: JsonAdapter<GoalSubcategory> =
      moshi.adapter(GoalSubcategory::class.java, emptySet(), "subcategory")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun fromJson(reader: JsonReader): GoalService.ApiCategory.ApiSubcategory {
    var subcategory: GoalSubcategory? = null
    var name: String? = null
    var description: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A key not found in options returns -1, and both its name and its value are skipped.
      // Without this, reading would not advance past the unknown entry.
      when (reader.selectName(options)) {
        0 -> subcategory = subcategoryAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subcategory",
            "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":…,"name":"x"} reaches this point with description still null, so
    // missingProperty is thrown for description.
    return GoalService.ApiCategory.ApiSubcategory(
        subcategory = subcategory ?: throw Util.missingProperty("subcategory", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: GoalService.ApiCategory.ApiSubcategory?) {
    // Null is rejected here rather than written as JSON null; nullSafe() wraps the adapter for
    // nullable values.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    subcategoryAdapter.toJson(writer, value.subcategory)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("description")
    stringAdapter.toJson(writer, value.description)
    writer.endObject()
  }

  /**
   * The capacity 60 equals the length of the text: a 21-character prefix, the 38-character type
   * name and the closing parenthesis.
   */
  override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("GoalService.ApiCategory.ApiSubcategory").append(')')
      }
}
