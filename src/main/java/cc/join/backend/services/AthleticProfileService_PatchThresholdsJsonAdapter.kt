/*
 * Reads and writes PatchThresholds, a JSON object that carries a threshold power and a threshold
 * heart rate. Each value goes through its own Power or HeartRate adapter, which is fetched from
 * Moshi once, when the class is constructed. fromJson takes the keys in any order and skips
 * unknown ones; toJson writes thresholdPower first, then thresholdHeartRate.
 */
package cc.join.backend.services

import cc.join.HeartRate
import cc.join.Power
import cc.join.backend.services.AthleticProfileService.PatchThresholds
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AthleticProfileService_PatchThresholdsJsonAdapter(moshi: Moshi) :
    JsonAdapter<PatchThresholds>() {
  /**
   * Index 0 is thresholdPower and index 1 is thresholdHeartRate. This is the reverse of the order
   * in the PatchPerformanceData adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("thresholdPower",
      "thresholdHeartRate")

  private val powerAdapter: JsonAdapter<Power> = moshi.adapter(Power::class.java, emptySet(),
      "thresholdPower")

  private val heartRateAdapter: JsonAdapter<HeartRate> = moshi.adapter(HeartRate::class.java,
      emptySet(), "thresholdHeartRate")

  public override fun fromJson(reader: JsonReader): PatchThresholds {
    var thresholdPower: Power? = null
    var thresholdHeartRate: HeartRate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> thresholdPower = powerAdapter.fromJson(reader)
        1 -> thresholdHeartRate = heartRateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unmatched name is consumed first, then its value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Either threshold may be null when its key is missing, so {} gives both as null.
    return PatchThresholds(
        thresholdPower = thresholdPower,
        thresholdHeartRate = thresholdHeartRate
    )
  }

  /**
   * A null argument throws, and nothing is written.
   */
  public override fun toJson(writer: JsonWriter, thresholds: PatchThresholds?) {
    if (thresholds == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("thresholdPower")
    powerAdapter.toJson(writer, thresholds.thresholdPower)
    writer.name("thresholdHeartRate")
    heartRateAdapter.toJson(writer, thresholds.thresholdHeartRate)
    writer.endObject()
  }

  /**
   * 60 = 21 + 38 for "AthleticProfileService.PatchThresholds" + 1.
   */
  public override fun toString(): String = buildString(60) {
      append("GeneratedJsonAdapter(").append("AthleticProfileService.PatchThresholds").append(')')
  }
}
