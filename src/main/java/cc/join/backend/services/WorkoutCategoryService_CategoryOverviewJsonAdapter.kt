/*
 * Reads and writes WorkoutCategoryService.CategoryOverview as a JSON object with five keys. The
 * workoutCategoryId key has its own Moshi-resolved adapter, while the four string fields share one
 * String adapter. fromJson collects each field into a nullable local and ignores keys it does not
 * know. It fails on a JSON null at the point the value is read, and on an absent key once the
 * object is closed. toJson emits all five keys in declaration order.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WorkoutCategoryService_CategoryOverviewJsonAdapter(moshi: Moshi) :
    JsonAdapter<WorkoutCategoryService.CategoryOverview>() {
  /**
   * selectName returns the position in this list, and the when branches in fromJson rely on it: 0
   * is workoutCategoryId and 4 is imageUrl.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("workoutCategoryId", "name",
      "description", "longDescription", "imageUrl")

  private val workoutCategoryIdAdapter: JsonAdapter<cc.join.WorkoutCategoryId> =
      moshi.adapter(cc.join.WorkoutCategoryId::class.java, emptySet(), "workoutCategoryId")

  /**
   * The same adapter instance serves name, description, longDescription and imageUrl, since all
   * four are non-null strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  public override fun fromJson(reader: JsonReader): WorkoutCategoryService.CategoryOverview {
    reader.beginObject()

    var workoutCategoryId: cc.join.WorkoutCategoryId? = null
    var name: String? = null
    var description: String? = null
    var longDescription: String? = null
    var imageUrl: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> workoutCategoryId = workoutCategoryIdAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("workoutCategoryId", "workoutCategoryId", reader)

        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)

        2 -> description = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("description", "description", reader)

        3 -> longDescription = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("longDescription", "longDescription", reader)

        4 -> imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl",
            "imageUrl", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader at the next key, so extra
          // fields in the input do not fail the parse.
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // The object is constructed only after endObject, so every key has been seen by this point;
    // for example, a body that lacks imageUrl is read in full and then fails here with
    // missingProperty.
    return WorkoutCategoryService.CategoryOverview(
        workoutCategoryId =
            workoutCategoryId ?: throw Util.missingProperty("workoutCategoryId", "workoutCategoryId",
            reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description ?: throw Util.missingProperty("description", "description", reader),
        longDescription = longDescription ?: throw Util.missingProperty("longDescription",
            "longDescription", reader),
        imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WorkoutCategoryService.CategoryOverview?) {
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
    writer.name("longDescription")
    stringAdapter.toJson(writer, value_.longDescription)
    writer.name("imageUrl")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.endObject()
  }

  public override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("WorkoutCategoryService.CategoryOverview")
      append(')') }
}
