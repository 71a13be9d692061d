/*
 * Serializes PatchThresholdHeartRate as a JSON object whose only recognized key is
 * thresholdHeartRate, using a HeartRate adapter from the Moshi instance. Every other key is read
 * past and ignored.
 */
package cc.join.backend.services

import cc.join.HeartRate
import cc.join.backend.services.AthleticProfileService.PatchThresholdHeartRate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AthleticProfileService_PatchThresholdHeartRateJsonAdapter(moshi: Moshi) :
    JsonAdapter<PatchThresholdHeartRate>() {
  /**
   * A single option, so selectName returns 0 for thresholdHeartRate and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("thresholdHeartRate")

  private val heartRateAdapter: JsonAdapter<HeartRate> = moshi.adapter(HeartRate::class.java,
      emptySet(), "thresholdHeartRate")

  public override fun fromJson(reader: JsonReader): PatchThresholdHeartRate {
    var thresholdHeartRate: HeartRate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> thresholdHeartRate = heartRateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without thresholdHeartRate, such as {}, yields a PatchThresholdHeartRate whose
    // value is null.
    return PatchThresholdHeartRate(
        thresholdHeartRate = thresholdHeartRate
    )
  }

  /**
   * A null argument throws instead of producing JSON output.
   */
  public override fun toJson(writer: JsonWriter, value_: PatchThresholdHeartRate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("thresholdHeartRate")
    heartRateAdapter.toJson(writer, value_.thresholdHeartRate)
    writer.endObject()
  }

  /**
   * 68 = 21 + 46 for "AthleticProfileService.PatchThresholdHeartRate" + 1.
   */
  public override fun toString(): String = buildString(68) {
      append("GeneratedJsonAdapter(").append("AthleticProfileService.PatchThresholdHeartRate").append(')'
      )
  }
}
