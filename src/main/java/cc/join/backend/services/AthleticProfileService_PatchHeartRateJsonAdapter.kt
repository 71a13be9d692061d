/*
 * Reads and writes PatchHeartRate as a JSON object with the keys thresholdHeartRate, restHeartRate
 * and maxHeartRate. One HeartRate adapter, taken from the Moshi instance at construction, handles
 * all three values. fromJson accepts the keys in any order and builds the object after the closing
 * brace; toJson always writes all three keys in a fixed order.
 */
package cc.join.backend.services

import cc.join.HeartRate
import cc.join.backend.services.AthleticProfileService.PatchHeartRate
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AthleticProfileService_PatchHeartRateJsonAdapter(moshi: Moshi) :
    JsonAdapter<PatchHeartRate>() {
  /**
   * The position of each name here is the index that selectName returns, so the when branches in
   * fromJson must keep this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("thresholdHeartRate",
      "restHeartRate", "maxHeartRate")

  private val heartRateAdapter: JsonAdapter<HeartRate> = moshi.adapter(HeartRate::class.java,
      emptySet(), "thresholdHeartRate")

  public override fun fromJson(reader: JsonReader): PatchHeartRate {
    var thresholdHeartRate: HeartRate? = null
    var restHeartRate: HeartRate? = null
    var maxHeartRate: HeartRate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> thresholdHeartRate = heartRateAdapter.fromJson(reader)
        1 -> restHeartRate = heartRateAdapter.fromJson(reader)
        2 -> maxHeartRate = heartRateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // On a miss, selectName has not consumed the name, so skipName has to run before
          // skipValue can drop the value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The JSON keys restHeartRate and maxHeartRate feed restingHeartRate and maximumHeartRate. A
    // key absent from the input leaves its property null, and a repeated key keeps its last value.
    return PatchHeartRate(
        thresholdHeartRate = thresholdHeartRate,
        restingHeartRate = restHeartRate,
        maximumHeartRate = maxHeartRate
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PatchHeartRate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("thresholdHeartRate")
    heartRateAdapter.toJson(writer, value_.thresholdHeartRate)
    writer.name("restHeartRate")
    heartRateAdapter.toJson(writer, value_.restingHeartRate)
    writer.name("maxHeartRate")
    heartRateAdapter.toJson(writer, value_.maximumHeartRate)
    writer.endObject()
  }

  /**
   * The capacity of 59 is the exact output length: 21 for the prefix, 37 for the class name and 1
   * for the parenthesis.
   */
  public override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("AthleticProfileService.PatchHeartRate").append(')')
  }
}
