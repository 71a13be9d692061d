/*
 * Maps PatchPerformanceData to and from a JSON object with three heart-rate keys and one power
 * key. One shared HeartRate adapter serves the three heart-rate keys, and a separate Power adapter
 * serves thresholdPower. fromJson gathers the values into nullable locals as the keys arrive, then
 * builds the object. toJson writes the four keys in the order of the options list.
 */
package cc.join.backend.services

import cc.join.HeartRate
import cc.join.Power
import cc.join.backend.services.AthleticProfileService.PatchPerformanceData
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AthleticProfileService_PatchPerformanceDataJsonAdapter(moshi: Moshi) :
    JsonAdapter<PatchPerformanceData>() {
  /**
   * The indices are 0 to 3. Here maxHeartRate is 2 and restHeartRate is 3, which is the reverse of
   * their order in the PatchHeartRate adapter, so the branches below follow this list and not that
   * one.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("thresholdHeartRate",
      "thresholdPower", "maxHeartRate", "restHeartRate")

  private val heartRateAdapter: JsonAdapter<HeartRate> = moshi.adapter(HeartRate::class.java,
      emptySet(), "thresholdHeartRate")

  private val powerAdapter: JsonAdapter<Power> = moshi.adapter(Power::class.java, emptySet(),
      "thresholdPower")

  public override fun fromJson(reader: JsonReader): PatchPerformanceData {
    var thresholdHeartRate: HeartRate? = null
    var thresholdPower: Power? = null
    var maxHeartRate: HeartRate? = null
    var restHeartRate: HeartRate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> thresholdHeartRate = heartRateAdapter.fromJson(reader)
        1 -> thresholdPower = powerAdapter.fromJson(reader)
        2 -> maxHeartRate = heartRateAdapter.fromJson(reader)
        3 -> restHeartRate = heartRateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName consumes the unmatched name first, so that skipValue then drops the value
          // that belongs to it, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The key restHeartRate fills restingHeartRate. Keys that never appeared stay null, and a
    // repeated key keeps its last value.
    return PatchPerformanceData(
        thresholdHeartRate = thresholdHeartRate,
        thresholdPower = thresholdPower,
        maxHeartRate = maxHeartRate,
        restingHeartRate = restHeartRate
    )
  }

  /**
   * A null argument is rejected here and not written as JSON null, as the message says.
   */
  public override fun toJson(writer: JsonWriter, data: PatchPerformanceData?) {
    if (data == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("thresholdHeartRate")
    heartRateAdapter.toJson(writer, data.thresholdHeartRate)
    writer.name("thresholdPower")
    powerAdapter.toJson(writer, data.thresholdPower)
    writer.name("maxHeartRate")
    heartRateAdapter.toJson(writer, data.maxHeartRate)
    writer.name("restHeartRate")
    heartRateAdapter.toJson(writer, data.restingHeartRate)
    writer.endObject()
  }

  /**
   * 65 = 21 prefix characters + 43 for the class name + 1 closing parenthesis.
   */
  public override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").append("AthleticProfileService.PatchPerformanceData").append(')')
  }
}
