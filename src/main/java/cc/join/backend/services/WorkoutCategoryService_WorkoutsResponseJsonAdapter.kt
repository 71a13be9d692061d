/*
 * Converts WorkoutsResponse to and from a JSON object whose only key, "data", holds the workouts
 * list. The list is handled by a Moshi adapter for List<ApiWorkoutOverview>, which Moshi builds
 * from its own element adapter. Any other keys are skipped on read, and toJson writes just the
 * "data" key.
 */
package cc.join.backend.services

import cc.join.backend.services.WorkoutCategoryService.ApiWorkoutOverview
import cc.join.backend.services.WorkoutCategoryService.WorkoutsResponse

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkoutCategoryService_WorkoutsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<WorkoutsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  /**
   * The list adapter takes its element type from Types.newParameterizedType.
   */
  private val workoutsAdapter: JsonAdapter<List<ApiWorkoutOverview>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiWorkoutOverview::class.java),
      emptySet(), "workouts")

  override fun fromJson(reader: JsonReader): WorkoutsResponse {
    reader.beginObject()
    var workouts_: List<ApiWorkoutOverview>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An empty array is accepted as an empty list, but "data": null fails, and errors name
        // both the property workouts and the key "data".
        0 -> workouts_ = workoutsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workouts",
            "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without "data", such as {}, fails here with missingProperty.
    return WorkoutsResponse(
        workouts = workouts_ ?: throw Util.missingProperty("workouts", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WorkoutsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    workoutsAdapter.toJson(writer, value_.workouts)
    writer.endObject()
  }

  override fun toString(): String = buildString(61) {
      // The capacity of 61 matches the text: 21 + 39 + 1 characters.
      append("GeneratedJsonAdapter(").append("WorkoutCategoryService.WorkoutsResponse")
          .append(')')
    }
}
