/*
 * Converts ApiCategory to and from a flat JSON object with four required keys. Each key has the
 * same name as its property. fromJson stores each recognised key in a nullable local and skips any
 * other key. It builds the object only after the closing brace, so a missing key is found at the
 * end and a JSON null is found at once. toJson writes the same four keys back in a fixed order
 * through the two shared delegate adapters.
 */
package cc.join.backend.services

import cc.join.WorkoutCategoryId
import cc.join.backend.services.WorkoutCategoryService.ApiCategory

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WorkoutCategoryService_ApiCategoryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiCategory>() {
  /**
   * The when branches in fromJson depend on this order: selectName returns 0 for
   * "workoutCategoryId" through 3 for "iconUrl", and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("workoutCategoryId", "name",
      "description", "iconUrl")

  private val workoutCategoryIdAdapter: JsonAdapter<WorkoutCategoryId> =
      moshi.adapter(WorkoutCategoryId::class.java, emptySet(), "workoutCategoryId")

  /**
   * This one String adapter serves name, description and iconUrl.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  override fun fromJson(reader: JsonReader): ApiCategory {
    reader.beginObject()
    var workoutCategoryId_: WorkoutCategoryId? = null
    var name_: String? = null
    var description_: String? = null
    var iconUrl_: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears twice, the later value overwrites the earlier one, and a JSON null
        // fails here before any later key is read.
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
    // For an empty object {}, workoutCategoryId is checked first, so the error names only that key
    // even though all four are missing.
    return ApiCategory(
        workoutCategoryId = workoutCategoryId_ ?: throw Util.missingProperty("workoutCategoryId",
            "workoutCategoryId", reader),
        name = name_ ?: throw Util.missingProperty("name", "name", reader),
        description = description_ ?: throw Util.missingProperty("description", "description",
            reader),
        iconUrl = iconUrl_ ?: throw Util.missingProperty("iconUrl", "iconUrl", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiCategory?) {
    if (value_ == null) {
      // Null is rejected instead of being written as JSON null, so callers must wrap the adapter
      // with nullSafe() to allow it.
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
   * The capacity of 56 is the exact result length: 21 characters of prefix, 34 of type name and
   * one closing parenthesis.
   */
  override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("WorkoutCategoryService.ApiCategory").append(')')
    }
}
