/*
 * Converts workout interval objects to and from JSON with Moshi, mapping JSON keys such as
 * "durationInSeconds", "heartRate" and "rpe" to the interval's Kotlin properties. Each property is
 * handled by a nested Moshi adapter built once in the constructor. fromJson collects values in
 * local variables while scanning the object's keys, then builds the interval, and toJson writes
 * every property in a fixed key order. When reading, duration, RPE, zone and tags must be present
 * and non-null, while the resistance type and the heart rate, speed, power and cadence targets may
 * be missing or null.
 */
package cc.join.backend.services

import cc.join.ResistanceType
import cc.join.WorkoutInterval
import cc.join.WorkoutZone
import cc.join.backend.services.WorkoutsService.ApiWorkout.ApiTargetDescription
import cc.join.backend.services.WorkoutsService.ApiWorkout.ApiTargetRange
import cc.join.backend.services.WorkoutsService.ApiWorkout.Block.Interval

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkoutsService_ApiWorkout_Block_IntervalJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Interval>() {
  /**
   * selectName returns the position of a name in this list, so this order must match the when
   * branches in fromJson: 0 is the resistance type and 8 is the tags.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "defaultResistanceType",
      "durationInSeconds",
      "heartRate",
      "speed",
      "power",
      "cadence",
      "rpe",
      "zone",
      "tags")

  private val resistanceTypeAdapter: JsonAdapter<ResistanceType?> = moshi.adapter(ResistanceType::class.java,
      emptySet(), "resistanceType")

  private val durationSecondsAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.java,
      emptySet(), "durationSeconds")

  /**
   * This one ApiTargetDescription adapter also reads and writes the speed and power targets,
   * because they share its type.
   */
  private val targetHeartRateAdapter: JsonAdapter<ApiTargetDescription?> =
      moshi.adapter(ApiTargetDescription::class.java, emptySet(), "targetHeartRate")

  private val targetCadenceAdapter: JsonAdapter<ApiTargetRange?> =
      moshi.adapter(ApiTargetRange::class.java, emptySet(), "targetCadence")

  private val targetRpeAdapter: JsonAdapter<ApiTargetRange?> =
      moshi.adapter(ApiTargetRange::class.java, emptySet(), "targetRpe")

  private val zoneAdapter: JsonAdapter<WorkoutZone?> = moshi.adapter(WorkoutZone::class.java, emptySet(),
      "zone")

  /**
   * The adapter is built from a parameterized List<Tag> type so that Moshi can resolve the adapter
   * for each element.
   */
  private val tagsAdapter: JsonAdapter<List<WorkoutInterval.Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
          WorkoutInterval.Tag::class.java), emptySet(), "tags")

  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("WorkoutsService.ApiWorkout.Block.Interval").append(')') }

  override fun fromJson(reader: JsonReader): Interval? {
    var resistanceType: ResistanceType? = null
    var durationSeconds: Int? = null
    var targetHeartRate: ApiTargetDescription? = null
    var targetSpeed: ApiTargetDescription? = null
    var targetPower: ApiTargetDescription? = null
    var targetCadence: ApiTargetRange? = null
    var targetRpe: ApiTargetRange? = null
    var zone: WorkoutZone? = null
    var tags: List<WorkoutInterval.Tag>? = null
    reader.beginObject()
    // Keys may come in any order, and a key that appears twice keeps the last value read.
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be skipped along with the name, or the next selectName would land on
          // that value instead of the next key.
          reader.skipValue()
        }
        0 -> resistanceType = this.resistanceTypeAdapter.fromJson(reader)
        1 -> {
          durationSeconds = this.durationSecondsAdapter.fromJson(reader)
          // This check only catches a key that is present with a JSON null, and reports both the
          // property and the key name; a key that never appears is caught after the loop.
          if (durationSeconds == null) {
            throw Util.unexpectedNull("durationSeconds",
                "durationInSeconds", reader)
          }
        }
        2 -> targetHeartRate = this.targetHeartRateAdapter.fromJson(reader)
        3 -> targetSpeed = this.targetHeartRateAdapter.fromJson(reader)
        4 -> targetPower = this.targetHeartRateAdapter.fromJson(reader)
        5 -> targetCadence = this.targetCadenceAdapter.fromJson(reader)
        6 -> {
          targetRpe = this.targetRpeAdapter.fromJson(reader)
          if (targetRpe == null) {
            throw Util.unexpectedNull("targetRpe", "rpe",
                reader)
          }
        }
        7 -> {
          zone = this.zoneAdapter.fromJson(reader)
          if (zone == null) {
            throw Util.unexpectedNull("zone", "zone", reader)
          }
        }
        8 -> {
          tags = this.tagsAdapter.fromJson(reader)
          if (tags == null) {
            throw Util.unexpectedNull("tags", "tags", reader)
          }
        }
      }
    }
    reader.endObject()
    // A required key that never appeared leaves its local null, and these checks turn that into a
    // missingProperty error. For example, an object with durationInSeconds, rpe and zone but no
    // tags passes the first three checks and fails at the last.
    if (durationSeconds == null) {
      throw Util.missingProperty("durationSeconds", "durationInSeconds",
          reader)
    }
    if (targetRpe == null) {
      throw Util.missingProperty("targetRpe", "rpe", reader)
    }
    if (zone == null) {
      throw Util.missingProperty("zone", "zone", reader)
    }
    if (tags == null) {
      throw Util.missingProperty("tags", "tags", reader)
    }
    // By this point the four required locals are smart-cast to non-null, while optional ones that
    // never appeared are passed on as null.
    return Interval(
        resistanceType = resistanceType,
        durationSeconds = durationSeconds,
        targetHeartRate = targetHeartRate,
        targetSpeed = targetSpeed,
        targetPower = targetPower,
        targetCadence = targetCadence,
        targetRpe = targetRpe,
        zone = zone,
        tags = tags
    )
  }

  override fun toJson(writer: JsonWriter, value_: Interval?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // These key names are the same as in the options list, and every key is written whether or not
    // its value is null.
    writer.name("defaultResistanceType")
    this.resistanceTypeAdapter.toJson(writer, value_.resistanceType)
    writer.name("durationInSeconds")
    this.durationSecondsAdapter.toJson(writer, value_.durationSeconds)
    writer.name("heartRate")
    this.targetHeartRateAdapter.toJson(writer, value_.targetHeartRate)
    writer.name("speed")
    this.targetHeartRateAdapter.toJson(writer, value_.targetSpeed)
    writer.name("power")
    this.targetHeartRateAdapter.toJson(writer, value_.targetPower)
    writer.name("cadence")
    this.targetCadenceAdapter.toJson(writer, value_.targetCadence)
    writer.name("rpe")
    this.targetRpeAdapter.toJson(writer, value_.targetRpe)
    writer.name("zone")
    this.zoneAdapter.toJson(writer, value_.zone)
    writer.name("tags")
    this.tagsAdapter.toJson(writer, value_.tags)
    writer.endObject()
  }
}
