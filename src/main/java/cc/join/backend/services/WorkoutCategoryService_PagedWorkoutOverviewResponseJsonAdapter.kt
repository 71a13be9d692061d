/*
 * Maps WorkoutCategoryService.PagedWorkoutOverviewResponse to a JSON object that holds three
 * integer paging fields and a list of workout overviews under the key data. The Kotlin property
 * workouts and the JSON key data differ, so both names are passed to the error helpers. Reading
 * accepts fields in any order, skips unknown keys, and requires every field to be present and
 * non-null. Writing emits total, pageNumber, pageSize and data, in that order, on each call.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkoutCategoryService_PagedWorkoutOverviewResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<WorkoutCategoryService.PagedWorkoutOverviewResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("total", "pageNumber", "pageSize",
      "data")

  /**
   * One adapter is shared by total, pageNumber and pageSize, which are all decoded as non-null
   * ints.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "total")

  /**
   * The parameterized List type lets Moshi choose an adapter for the element type
   * ApiWorkoutOverview rather than an untyped list.
   */
  private val workoutOverviewListAdapter: JsonAdapter<List<WorkoutCategoryService.ApiWorkoutOverview>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WorkoutCategoryService.ApiWorkoutOverview::class.java), emptySet(), "workouts")

  public override fun fromJson(reader: JsonReader): WorkoutCategoryService.PagedWorkoutOverviewResponse
      {
    reader.beginObject()

    var total: Int? = null
    var pageNumber: Int? = null
    var pageSize: Int? = null
    var workouts: List<WorkoutCategoryService.ApiWorkoutOverview>? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)

        1 -> pageNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageNumber",
            "pageNumber", reader)

        2 -> pageSize = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize",
            "pageSize", reader)

        // Index 3 is the JSON key "data", which fills the workouts property; the error helpers
        // take the property name first and the JSON name second.
        3 -> workouts = workoutOverviewListAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("workouts", "data", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    return WorkoutCategoryService.PagedWorkoutOverviewResponse(
        total = total ?: throw Util.missingProperty("total", "total", reader),
        pageNumber = pageNumber ?: throw Util.missingProperty("pageNumber", "pageNumber", reader),
        pageSize = pageSize ?: throw Util.missingProperty("pageSize", "pageSize", reader),
        workouts = workouts ?: throw Util.missingProperty("workouts", "data", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: WorkoutCategoryService.PagedWorkoutOverviewResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("pageNumber")
    intAdapter.toJson(writer, value_.pageNumber)
    writer.name("pageSize")
    intAdapter.toJson(writer, value_.pageSize)
    writer.name("data")
    workoutOverviewListAdapter.toJson(writer, value_.workouts)
    writer.endObject()
  }

  /**
   * Capacity 73 is 21 for "GeneratedJsonAdapter(" plus 51 for the type name plus 1 for ')'.
   */
  public override fun toString(): String = buildString(73) {
      append("GeneratedJsonAdapter(").append("WorkoutCategoryService.PagedWorkoutOverviewResponse")
      append(')') }
}
