/*
 * Converts OverviewResponse to and from a JSON object with the same four required keys as the
 * ApiCategory adapter, and the key names match the properties. fromJson collects the values in any
 * order, skips unknown keys, and then requires all four before it constructs the object. toJson
 * writes them back in a fixed order. Both directions use the same two delegate adapters.
 */
package cc.join.backend.services

import cc.join.WorkoutCategoryId
import cc.join.backend.services.WorkoutCategoryService.OverviewResponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WorkoutCategoryService_OverviewResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OverviewResponse>() {
  /**
   * The positions in this list (0 to 3) are the values that selectName returns for the when
   * branches in fromJson, and any other key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("workoutCategoryId", "name",
      "description", "iconUrl")

  private val workoutCategoryIdAdapter: JsonAdapter<WorkoutCategoryId> =
      moshi.adapter(WorkoutCategoryId::class.java, emptySet(), "workoutCategoryId")

  /**
   * One String adapter is shared by name, description and iconUrl.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun fromJson(reader: JsonReader): OverviewResponse {
    reader.beginObject()
    var workoutCategoryId_: WorkoutCategoryId? = null
    var name_: String? = null
    var description_: String? = null
    var iconUrl_: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here at once, and a repeated key keeps its last value.
        0 -> workoutCategoryId_ = workoutCategoryIdAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("workoutCategoryId", "workoutCategoryId", reader)
        1 -> name_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> description_ = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("description", "description", reader)
        3 -> iconUrl_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconUrl",
            "iconUrl", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key fails only here, after the whole object has been read. For {} the error names
    // workoutCategoryId, because it is checked first.
    return OverviewResponse(
        workoutCategoryId = workoutCategoryId_ ?: throw Util.missingProperty("workoutCategoryId",
            "workoutCategoryId", reader),
        name = name_ ?: throw Util.missingProperty("name", "name", reader),
        description = description_ ?: throw Util.missingProperty("description", "description",
            reader),
        iconUrl = iconUrl_ ?: throw Util.missingProperty("iconUrl", "iconUrl", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: OverviewResponse?) {
    // Null input throws, so a nullable value needs nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("workoutCategoryId")
    workoutCategoryIdAdapter.toJson(writer, value_.workoutCategoryId)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("iconUrl")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.endObject()
  }

  /**
   * The capacity of 61 is the exact length: 21 for the prefix, 39 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("WorkoutCategoryService.OverviewResponse").append(')')
    }
}
