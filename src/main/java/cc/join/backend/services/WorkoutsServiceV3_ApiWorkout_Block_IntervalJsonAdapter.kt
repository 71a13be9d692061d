/*
 * Reads and writes a workout Interval block as a JSON object whose six names differ from the
 * property names in places. fromJson matches each name against the options table and uses the
 * returned index to choose which local to fill, through one of four adapters fetched from Moshi at
 * construction. It then builds the Interval once the object closes. Duration, rpe and zone are
 * required, while heart rate, speed and power may stay null. toJson writes all six names in the
 * same order as the table.
 */
package cc.join.backend.services

import cc.join.WorkoutZone

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Converts Interval to and from JSON. JSON keys differ from the property names: durationInSeconds
 * maps to durationSeconds, rpe to targetRpe, and heartRate, speed and power to their target*.
 */
public class WorkoutsServiceV3_ApiWorkout_Block_IntervalJsonAdapter(moshi: Moshi) :
    JsonAdapter<WorkoutsServiceV3.ApiWorkout.Block.Interval>() {
  /**
   * The position of each name here is the case number in fromJson's when, so reordering this list
   * means renumbering those cases.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("durationInSeconds", "heartRate",
      "speed", "power", "rpe", "zone")

  private val durationSecondsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "durationSeconds")

  /**
   * Shared by heartRate, speed and power, since all three hold the same ApiTargetDescription type.
   */
  private val targetDescriptionAdapter:
      JsonAdapter<WorkoutsServiceV3.ApiWorkout.ApiTargetDescription> =
      moshi.adapter(WorkoutsServiceV3.ApiWorkout.ApiTargetDescription::class.java, emptySet(),
      "targetHeartRate")

  private val targetRangeAdapter: JsonAdapter<WorkoutsServiceV3.ApiWorkout.ApiTargetRange> =
      moshi.adapter(WorkoutsServiceV3.ApiWorkout.ApiTargetRange::class.java, emptySet(), "targetRpe")

  private val zoneAdapter: JsonAdapter<WorkoutZone> = moshi.adapter(WorkoutZone::class.java, emptySet(),
      "zone")

  public override fun fromJson(reader: JsonReader):
      WorkoutsServiceV3.ApiWorkout.Block.Interval {
    // Locals stay null until their name is read, so after endObject a null required local means
    // its key never appeared.
    var durationSeconds: Int? = null
    var heartRate: WorkoutsServiceV3.ApiWorkout.ApiTargetDescription? = null
    var speed: WorkoutsServiceV3.ApiWorkout.ApiTargetDescription? = null
    var power: WorkoutsServiceV3.ApiWorkout.ApiTargetDescription? = null
    var targetRpe: WorkoutsServiceV3.ApiWorkout.ApiTargetRange? = null
    var zone: WorkoutZone? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the matching index in options, or -1 for a name not in it.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here with unexpectedNull, which is a separate error from
          // the missingProperty thrown later for an absent key.
          durationSeconds = durationSecondsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "durationSeconds", "durationInSeconds", reader)
        }
        1 -> {
          // No null check here, so a null or missing heartRate is accepted, unlike the three
          // required fields.
          heartRate = targetDescriptionAdapter.fromJson(reader)
        }
        2 -> {
          speed = targetDescriptionAdapter.fromJson(reader)
        }
        3 -> {
          power = targetDescriptionAdapter.fromJson(reader)
        }
        4 -> {
          targetRpe = targetRangeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("targetRpe", "rpe",
              reader)
        }
        5 -> {
          zone = zoneAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zone", "zone", reader)
        }
      }
    }
    reader.endObject()
    // Each assignment in the loop overwrites, so a key repeated in the object keeps its last
    // value; for example, durationInSeconds 30 then 60 gives 60.
    return WorkoutsServiceV3.ApiWorkout.Block.Interval(
        durationSeconds = durationSeconds ?: throw Util.missingProperty("durationSeconds", "durationInSeconds",
            reader),
        targetHeartRate = heartRate,
        targetSpeed = speed,
        targetPower = power,
        targetRpe = targetRpe ?: throw Util.missingProperty("targetRpe", "rpe", reader),
        zone = zone ?: throw Util.missingProperty("zone", "zone", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WorkoutsServiceV3.ApiWorkout.Block.Interval?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All six names are always written, the optional targets included, in the same order as
    // options.
    writer.beginObject()
    writer.name("durationInSeconds")
    durationSecondsAdapter.toJson(writer, value_.durationSeconds)
    writer.name("heartRate")
    targetDescriptionAdapter.toJson(writer, value_.targetHeartRate)
    writer.name("speed")
    targetDescriptionAdapter.toJson(writer, value_.targetSpeed)
    writer.name("power")
    targetDescriptionAdapter.toJson(writer, value_.targetPower)
    writer.name("rpe")
    targetRangeAdapter.toJson(writer, value_.targetRpe)
    writer.name("zone")
    zoneAdapter.toJson(writer, value_.zone)
    writer.endObject()
  }

  /**
   * 65 is only the builder's initial capacity, not a length limit.
   */
  public override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("WorkoutsServiceV3.ApiWorkout.Block.Interval")
      append(')') }
}
