/*
 * Serializes PatchThresholdPower as a JSON object with the one key thresholdPower, whose value
 * goes through a Power adapter from the Moshi instance. Unknown keys are skipped when reading.
 */
package cc.join.backend.services

import cc.join.Power
import cc.join.backend.services.AthleticProfileService.PatchThresholdPower
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AthleticProfileService_PatchThresholdPowerJsonAdapter(moshi: Moshi) :
    JsonAdapter<PatchThresholdPower>() {
  /**
   * Index 0 is thresholdPower. Any other name gives -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("thresholdPower")

  private val powerAdapter: JsonAdapter<Power> = moshi.adapter(Power::class.java, emptySet(),
      "thresholdPower")

  public override fun fromJson(reader: JsonReader): PatchThresholdPower {
    var thresholdPower: Power? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> thresholdPower = powerAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // This drops the whole value of an unknown key, even a nested one.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If thresholdPower is absent, the result holds null. If it appears twice, the last value
    // wins.
    return PatchThresholdPower(
        thresholdPower = thresholdPower
    )
  }

  /**
   * Throws on a null argument rather than writing JSON null.
   */
  public override fun toJson(writer: JsonWriter, power: PatchThresholdPower?) {
    if (power == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("thresholdPower")
    powerAdapter.toJson(writer, power.thresholdPower)
    writer.endObject()
  }

  /**
   * 64 = 21 prefix + 42 class name + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(64) {
      append("GeneratedJsonAdapter(").append("AthleticProfileService.PatchThresholdPower").append(')'
      )
  }
}
