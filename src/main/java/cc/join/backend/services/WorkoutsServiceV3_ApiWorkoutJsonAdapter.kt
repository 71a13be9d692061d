/*
 * Converts the V3 workout payload between JSON and ApiWorkout through Moshi. fromJson walks the
 * object once, maps each key to its position in the options table and keeps each value in a local
 * that stays null until the key is seen. Only after endObject does it check that all eleven
 * required values arrived. An absent key fails there with missingProperty, while an explicit JSON
 * null fails earlier, at the key, with unexpectedNull. Nested blocks and the threshold types go to
 * adapters taken from the Moshi instance at construction, so Moshi must be able to supply adapters
 * for them. toJson writes the keys in the same order as the table.
 */
package cc.join.backend.services

import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.backend.services.WorkoutsServiceV3.ApiWorkout
import cc.join.backend.services.WorkoutsServiceV3.ApiWorkout.Block
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Reads and writes the V3 ApiWorkout in the shape of the generated adapters: the keys of the
 * @Json names, required fields checked after endObject, the three thresholds optional.
 */
class WorkoutsServiceV3_ApiWorkoutJsonAdapter(moshi: Moshi) : JsonAdapter<ApiWorkout>() {
  /**
   * The position of each name is the index selectName returns, so the when branches 0 to 13 in
   * fromJson depend on this order, and inserting a key in the middle shifts every later branch.
   * Six keys differ from their property names: workoutId is id, workoutCategoryName is
   * categoryName, durationInSeconds is durationSeconds, and the three usingThreshold keys are
   * heartRate, speed and power.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("workoutId", "name", "sportType",
      "workoutCategoryId", "workoutCategoryName", "description", "imageUrl", "durationInSeconds",
      "intensity", "stress", "blocks", "usingThresholdHeartRate", "usingThresholdSpeedMps",
      "usingThresholdPower")

  private val workoutIdAdapter: JsonAdapter<WorkoutId> =
      moshi.adapter(WorkoutId::class.java, emptySet(), "id")

  /**
   * One String adapter serves name, categoryName, description and imageUrl; the third argument is
   * only the field label Moshi uses if the lookup fails.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "name")

  private val sportTypeAdapter: JsonAdapter<SportType> =
      moshi.adapter(SportType::class.java, emptySet(), "sportType")

  private val workoutCategoryIdAdapter: JsonAdapter<WorkoutCategoryId> =
      moshi.adapter(WorkoutCategoryId::class.java, emptySet(), "workoutCategoryId")

  /**
   * Requested for the primitive int, so durationInSeconds cannot come back as null.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "durationSeconds")

  private val intensityAdapter: JsonAdapter<WorkoutIntensity> =
      moshi.adapter(WorkoutIntensity::class.java, emptySet(), "intensity")

  private val stressAdapter: JsonAdapter<WorkoutStress> =
      moshi.adapter(WorkoutStress::class.java, emptySet(), "stress")

  private val blocksAdapter: JsonAdapter<List<Block>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, Block::class.java), emptySet(), "blocks")

  /**
   * The three threshold adapters are typed nullable because heartRate, speed and power are the
   * only fields allowed to stay null.
   */
  private val heartRateAdapter: JsonAdapter<HeartRate?> =
      moshi.adapter(HeartRate::class.java, emptySet(), "heartRate")

  private val speedAdapter: JsonAdapter<Speed?> =
      moshi.adapter(Speed::class.java, emptySet(), "speed")

  private val powerAdapter: JsonAdapter<Power?> =
      moshi.adapter(Power::class.java, emptySet(), "power")

  override fun toString(): String = "GeneratedJsonAdapter(WorkoutsServiceV3.ApiWorkout)"

  /**
   * Null in these locals means the key has not been seen yet; a key that appears twice keeps its
   * later value.
   */
  override fun fromJson(reader: JsonReader): ApiWorkout {
    var id: WorkoutId? = null
    var name: String? = null
    var sportType: SportType? = null
    var workoutCategoryId: WorkoutCategoryId? = null
    var categoryName: String? = null
    var description: String? = null
    var imageUrl: String? = null
    var durationSeconds: Int? = null
    var intensity: WorkoutIntensity? = null
    var stress: WorkoutStress? = null
    var blocks: List<Block>? = null
    var heartRate: HeartRate? = null
    var speed: Speed? = null
    var power: Power? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The Elvis throw rejects an explicit null for a required field as soon as it is read,
        // naming both the property and the JSON key, here id and workoutId.
        0 -> id = workoutIdAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("id", "workoutId", reader)
        1 -> name = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("name", "name", reader)
        2 -> sportType = sportTypeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("sportType", "sportType", reader)
        3 -> workoutCategoryId = workoutCategoryIdAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("workoutCategoryId", "workoutCategoryId", reader)
        4 -> categoryName = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("categoryName", "workoutCategoryName", reader)
        5 -> description = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("description", "description", reader)
        6 -> imageUrl = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("imageUrl", "imageUrl", reader)
        7 -> durationSeconds = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("durationSeconds", "durationInSeconds", reader)
        8 -> intensity = intensityAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("intensity", "intensity", reader)
        9 -> stress = stressAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("stress", "stress", reader)
        10 -> blocks = blocksAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("blocks", "blocks", reader)
        // The thresholds have no Elvis, so a JSON null and a missing key both end as null in
        // ApiWorkout.
        11 -> heartRate = heartRateAdapter.fromJson(reader)
        12 -> speed = speedAdapter.fromJson(reader)
        13 -> power = powerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName returned -1 without consuming the name. skipName has dropped the unknown
          // key, and this drops its value of any shape. Parsing then goes on, so unknown keys
          // never fail.
          reader.skipValue()
        }
      }
    }
    // The required checks below run only after the whole object is consumed. For example, a
    // workout with every key but blocks reads to the end and then throws missingProperty for
    // blocks and its key.
    reader.endObject()
    return ApiWorkout(
        id = id ?: throw Util.missingProperty("id", "workoutId", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        sportType = sportType ?: throw Util.missingProperty("sportType", "sportType", reader),
        workoutCategoryId = workoutCategoryId
            ?: throw Util.missingProperty("workoutCategoryId", "workoutCategoryId", reader),
        categoryName = categoryName
            ?: throw Util.missingProperty("categoryName", "workoutCategoryName", reader),
        description = description
            ?: throw Util.missingProperty("description", "description", reader),
        imageUrl = imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
        durationSeconds = durationSeconds
            ?: throw Util.missingProperty("durationSeconds", "durationInSeconds", reader),
        intensity = intensity ?: throw Util.missingProperty("intensity", "intensity", reader),
        stress = stress ?: throw Util.missingProperty("stress", "stress", reader),
        blocks = blocks ?: throw Util.missingProperty("blocks", "blocks", reader),
        heartRate = heartRate,
        speed = speed,
        power = power
    )
  }

  /**
   * A null workout is refused instead of being written as JSON null; nullable values need the
   * adapter wrapped in nullSafe, as the message says.
   */
  override fun toJson(writer: JsonWriter, value_: ApiWorkout?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the options order, the three optional thresholds included, so output of
    // this method reads back through fromJson under the same names.
    writer.beginObject()
    writer.name("workoutId")
    workoutIdAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("sportType")
    sportTypeAdapter.toJson(writer, value_.sportType)
    writer.name("workoutCategoryId")
    workoutCategoryIdAdapter.toJson(writer, value_.workoutCategoryId)
    writer.name("workoutCategoryName")
    stringAdapter.toJson(writer, value_.categoryName)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("imageUrl")
    stringAdapter.toJson(writer, value_.imageUrl)
    writer.name("durationInSeconds")
    intAdapter.toJson(writer, value_.durationSeconds)
    writer.name("intensity")
    intensityAdapter.toJson(writer, value_.intensity)
    writer.name("stress")
    stressAdapter.toJson(writer, value_.stress)
    writer.name("blocks")
    blocksAdapter.toJson(writer, value_.blocks)
    writer.name("usingThresholdHeartRate")
    heartRateAdapter.toJson(writer, value_.heartRate)
    writer.name("usingThresholdSpeedMps")
    speedAdapter.toJson(writer, value_.speed)
    writer.name("usingThresholdPower")
    powerAdapter.toJson(writer, value_.power)
    writer.endObject()
  }
}
