/*
 * Converts a WorkoutsServiceV2.ApiWorkout to and from a JSON object with Moshi. The constructor
 * asks the given Moshi for one delegate adapter per value type, and both directions reuse them.
 * fromJson walks the object's keys, matches each against the options list by index, and holds the
 * values in local nullable variables. Once the object is closed it builds the ApiWorkout,
 * requiring nine fields and leaving three optional. toJson writes the same twelve keys in the same
 * order.
 */
package cc.join.backend.services

import cc.join.Workout
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkoutsServiceV2_ApiWorkoutJsonAdapter(moshi: Moshi) : JsonAdapter<WorkoutsServiceV2.ApiWorkout>() {
  /**
   * Key positions here are the indices that selectName returns, so the when branches in fromJson
   * depend on this exact order; inserting or reordering a key shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("workoutId", "name",
      "workoutCategoryName", "description", "imageUrl", "duration", "intensity", "stress", "blocks",
      "usingThresholdHeartRate", "usingThresholdPower", "selectionType")

  private val workoutIdAdapter: JsonAdapter<WorkoutId> = moshi.adapter(WorkoutId::class.java,
      emptySet(), "id")

  /**
   * One String adapter serves name, workoutCategoryName, description and imageUrl, since all four
   * are plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val durationAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "durationSeconds")

  private val intensityAdapter: JsonAdapter<WorkoutIntensity> =
      moshi.adapter(WorkoutIntensity::class.java, emptySet(), "intensity")

  private val stressAdapter: JsonAdapter<WorkoutStress> = moshi.adapter(WorkoutStress::class.java,
      emptySet(), "stress")

  /**
   * Built from a parameterized List<ApiWorkoutBlock> type, so Moshi supplies a list adapter that
   * delegates each element to the ApiWorkoutBlock adapter.
   */
  private val blocksAdapter: JsonAdapter<List<WorkoutsServiceV2.ApiWorkoutBlock>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      WorkoutsServiceV2.ApiWorkoutBlock::class.java), emptySet(), "blocks")

  /**
   * The boxed Integer class is used rather than the primitive one, so a JSON null reads as Kotlin
   * null for the two threshold fields.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "heartRate")

  private val selectionTypeAdapter: JsonAdapter<Workout.SelectionType> =
      moshi.adapter(Workout.SelectionType::class.java, emptySet(), "selectionType")

  override fun fromJson(reader: JsonReader): WorkoutsServiceV2.ApiWorkout {
    var id: WorkoutId? = null
    var name: String? = null
    var categoryName: String? = null
    var description: String? = null
    var imageUrl: String? = null
    var durationSeconds: Int? = null
    var intensity: WorkoutIntensity? = null
    var stress: WorkoutStress? = null
    var blocks: List<WorkoutsServiceV2.ApiWorkoutBlock>? = null
    var heartRate: Int? = null
    var power: Int? = null
    var selectionType: Workout.SelectionType? = null
    reader.beginObject()
    // If a key repeats, the later value overwrites the earlier one, because each branch simply
    // reassigns its variable.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null on a required key fails here, and the error names both the
            // Kotlin property and the JSON key; for example, "workoutCategoryName": null reports
            // categoryName with workoutCategoryName.
            id = workoutIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "workoutId",
                reader)
        }
        1 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
        }
        2 -> {
            categoryName = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("categoryName", "workoutCategoryName", reader)
        }
        3 -> {
            description = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("description", "description", reader)
        }
        4 -> {
            imageUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imageUrl",
                "imageUrl", reader)
        }
        5 -> {
            durationSeconds = durationAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("durationSeconds", "duration", reader)
        }
        6 -> {
            intensity = intensityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intensity",
                "intensity", reader)
        }
        7 -> {
            stress = stressAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stress",
                "stress", reader)
        }
        8 -> {
            blocks = blocksAdapter.fromJson(reader) ?: throw Util.unexpectedNull("blocks", "blocks",
                reader)
        }
        // The last three keys accept null or may be absent; they carry no throw, so either case
        // leaves the value null.
        9 -> heartRate = nullableIntAdapter.fromJson(reader)
        10 -> power = nullableIntAdapter.fromJson(reader)
        11 -> selectionType = selectionTypeAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returns -1 for a key outside options; skipping both the name and its value
          // keeps the reader aligned on the next key, so extra fields such as "foo": 1 are
          // ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absence is only checked after endObject, so a required key that never appeared raises
    // missingProperty, while an explicit null has already raised unexpectedNull above.
    return WorkoutsServiceV2.ApiWorkout(
        id = id ?: throw Util.missingProperty("id", "workoutId", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        categoryName = categoryName ?: throw Util.missingProperty("categoryName",
            "workoutCategoryName", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
        duration = durationSeconds ?: throw Util.missingProperty("duration",
            "duration", reader),
        intensity = intensity ?: throw Util.missingProperty("intensity", "intensity", reader),
        stress = stress ?: throw Util.missingProperty("stress", "stress", reader),
        blocks = blocks ?: throw Util.missingProperty("blocks", "blocks", reader),
        usingThresholdHeartRate = heartRate,
        usingThresholdPower = power,
        selectionType = selectionType
    )
  }

  /**
   * Keep the JSON keys in step with the options list so a written object reads back.
   */
  override fun toJson(writer: JsonWriter, value_: WorkoutsServiceV2.ApiWorkout?) {
    // A null ApiWorkout is rejected rather than written as JSON null, so callers that need null
    // support must wrap this adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("workoutId")
    workoutIdAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("workoutCategoryName")
    stringAdapter.toJson(writer, value_.categoryName)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("imageUrl")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("duration")
    durationAdapter.toJson(writer, value_.duration)
    writer.name("intensity")
    intensityAdapter.toJson(writer, value_.intensity)
    writer.name("stress")
    stressAdapter.toJson(writer, value_.stress)
    writer.name("blocks")
    blocksAdapter.toJson(writer, value_.blocks)
    // The nullable threshold and selectionType values go through their delegates as they are;
    // whether a null entry is emitted follows the writer's own null handling.
    writer.name("usingThresholdHeartRate")
    nullableIntAdapter.toJson(writer, value_.usingThresholdHeartRate)
    writer.name("usingThresholdPower")
    nullableIntAdapter.toJson(writer, value_.usingThresholdPower)
    writer.name("selectionType")
    selectionTypeAdapter.toJson(writer, value_.selectionType)
    writer.endObject()
  }

  /**
   * Returns a fixed label naming the target type; 50 is only the initial capacity of the builder.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("WorkoutsServiceV2.ApiWorkout").append(')')
  }
}
