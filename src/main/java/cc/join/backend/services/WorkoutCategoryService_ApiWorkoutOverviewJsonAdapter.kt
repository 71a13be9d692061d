/*
 * Converts ApiWorkoutOverview to and from a JSON object with eight required keys. Each key has its
 * own delegate adapter, except that one String adapter serves name, description and imageUrl.
 * fromJson reads keys in any order into nullable locals and ignores unknown keys. It then checks
 * that every field was present before it calls the constructor. toJson always writes all eight
 * keys in the order of the options list, and its output uses the same key names that fromJson
 * expects.
 */
package cc.join.backend.services

import cc.join.SportType
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.backend.services.WorkoutCategoryService.ApiWorkoutOverview

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Maps ApiWorkoutOverview to a JSON object with eight required keys. One key differs from the
 * property names: "workoutId" fills id. Renaming a property therefore does not change the wire
 * format.
 */
class WorkoutCategoryService_ApiWorkoutOverviewJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiWorkoutOverview>() {
  /**
   * selectName returns the position in this list, so index 0 "workoutId" through 7 "sportType"
   * must stay aligned with the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("workoutId", "name", "description",
      "imageUrl", "durationInSeconds", "intensity", "stress", "sportType")

  private val workoutIdAdapter: JsonAdapter<WorkoutId> = moshi.adapter(WorkoutId::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * The target is a non-null Int, so a JSON null fails with unexpectedNull and never becomes zero.
   */
  private val durationSecondsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "durationSeconds")

  private val intensityAdapter: JsonAdapter<WorkoutIntensity> =
      moshi.adapter(WorkoutIntensity::class.java, emptySet(), "intensity")

  private val stressAdapter: JsonAdapter<WorkoutStress> = moshi.adapter(WorkoutStress::class.java,
      emptySet(), "stress")

  private val sportTypeAdapter: JsonAdapter<SportType> = moshi.adapter(SportType::class.java,
      emptySet(), "sportType")

  override fun fromJson(reader: JsonReader): ApiWorkoutOverview {
    reader.beginObject()
    var id_: WorkoutId? = null
    var name_: String? = null
    var description_: String? = null
    var imageUrl_: String? = null
    var durationInSeconds_: Int? = null
    var intensity_: WorkoutIntensity? = null
    var stress_: WorkoutStress? = null
    var sportType_: SportType? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Both the property name "id" and the JSON key "workoutId" are passed, so errors can name
        // each form.
        0 -> id_ = workoutIdAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "workoutId", reader)
        1 -> name_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> description_ = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("description", "description", reader)
        3 -> imageUrl_ = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl",
            "imageUrl", reader)
        4 -> durationInSeconds_ = durationSecondsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("durationSeconds", "durationInSeconds", reader)
        5 -> intensity_ = intensityAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("intensity", "intensity", reader)
        6 -> stress_ = stressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stress",
            "stress", reader)
        7 -> sportType_ = sportTypeAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sportType", "sportType", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so unknown
          // keys of any shape are ignored without leaving the reader mid-structure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in constructor order, so when several keys are absent, only the first in this
    // list (workoutId) is reported.
    return ApiWorkoutOverview(
        id = id_ ?: throw Util.missingProperty("id", "workoutId", reader),
        name = name_ ?: throw Util.missingProperty("name", "name", reader),
        description = description_ ?: throw Util.missingProperty("description", "description",
            reader),
        imageUrl = imageUrl_ ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
        durationInSeconds = durationInSeconds_ ?: throw Util.missingProperty("durationInSeconds",
            "durationInSeconds", reader),
        intensity = intensity_ ?: throw Util.missingProperty("intensity", "intensity", reader),
        stress = stress_ ?: throw Util.missingProperty("stress", "stress", reader),
        sportType = sportType_ ?: throw Util.missingProperty("sportType", "sportType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiWorkoutOverview?) {
    // A null value throws rather than writing a JSON null, and nullSafe() is the way to allow
    // nulls.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The property is written under the wire key "workoutId", not "id", so this output can be read
    // back by fromJson.
    writer.name("workoutId")
    workoutIdAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("imageUrl")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("durationInSeconds")
    // The Int is written as a JSON number; for example, a value of 1800 becomes
    // "durationInSeconds": 1800.
    durationSecondsAdapter.toJson(writer, value_.durationInSeconds)
    writer.name("intensity")
    intensityAdapter.toJson(writer, value_.intensity)
    writer.name("stress")
    stressAdapter.toJson(writer, value_.stress)
    writer.name("sportType")
    sportTypeAdapter.toJson(writer, value_.sportType)
    writer.endObject()
  }

  /**
   * The capacity of 63 equals the text length: 21 characters of prefix, 41 of qualified type name
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("WorkoutCategoryService.ApiWorkoutOverview")
          .append(')')
    }
}
