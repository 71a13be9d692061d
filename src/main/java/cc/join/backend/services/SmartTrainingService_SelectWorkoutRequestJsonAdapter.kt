/*
 * Converts SmartTrainingService.SelectWorkoutRequest to and from a JSON object with workoutId and
 * date, delegating both values to adapters looked up from the Moshi instance. Both keys are
 * required: fromJson throws on a JSON null as soon as it is read and on an absent key when the
 * object is built. toJson writes workoutId, then date.
 */
package cc.join.backend.services

import cc.join.WorkoutId
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDate

/**
 * ```
 * GENERATED CODE - DO NOT MODIFY BY HAND
 * ```
 */
internal class SmartTrainingService_SelectWorkoutRequestJsonAdapter(moshi: Moshi) :
  JsonAdapter<SmartTrainingService.SelectWorkoutRequest>() {
  /**
   * Index 0 is workoutId and 1 is date, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("workoutId", "date")

  private val workoutIdAdapter: JsonAdapter<WorkoutId> = moshi.adapter(WorkoutId::class.java,
      emptySet(), "workoutId")

  private val dateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      emptySet(), "date")

  override fun fromJson(reader: JsonReader): SmartTrainingService.SelectWorkoutRequest {
    var workoutId: WorkoutId? = null
    var date: LocalDate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> workoutId = workoutIdAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("workoutId", "workoutId", reader)

        // Example: {"date":null} fails here naming date, while {} passes the loop and then fails
        // naming workoutId, since that argument is checked first.
        1 -> date = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SmartTrainingService.SelectWorkoutRequest(
        workoutId = workoutId ?: throw Util.missingProperty("workoutId", "workoutId", reader),
        date = date ?: throw Util.missingProperty("date", "date", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SmartTrainingService.SelectWorkoutRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("workoutId")
    workoutIdAdapter.toJson(writer, value.workoutId)
    writer.name("date")
    dateAdapter.toJson(writer, value.date)
    writer.endObject()
  }

  /**
   * The capacity 63 is the exact length: 21 prefix characters, the 41-character type name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("SmartTrainingService.SelectWorkoutRequest").append(')')
    }
}
