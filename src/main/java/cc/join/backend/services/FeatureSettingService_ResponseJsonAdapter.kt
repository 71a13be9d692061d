/*
 * Reads and writes the feature settings Response as a JSON object with one key. The wire name
 * isMenstrualCycleTrackingEnabled is mapped onto the isMenstrualTrackingEnabled property through
 * one nullable Boolean adapter. Unknown keys in the server's reply are skipped, so extra settings
 * do not cause a failure.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class FeatureSettingService_ResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeatureSettingService.Response>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isMenstrualCycleTrackingEnabled")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isMenstrualTrackingEnabled")

  /**
   * If the key is absent, the flag stays null. If the key is duplicated, the last value wins.
   */
  public override fun fromJson(reader: JsonReader): FeatureSettingService.Response {
    var menstrualCycleTrackingEnabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> menstrualCycleTrackingEnabled = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FeatureSettingService.Response(
        isMenstrualTrackingEnabled = menstrualCycleTrackingEnabled,
    )
  }

  /**
   * The key is named even when the flag is null, and the writer's null settings decide whether a
   * null value follows.
   */
  public override fun toJson(writer: JsonWriter, value: FeatureSettingService.Response?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isMenstrualCycleTrackingEnabled")
    booleanAdapter.toJson(writer, value.isMenstrualTrackingEnabled)
    writer.endObject()
  }

  /**
   * The capacity 52 is the label's exact length: 21 for the prefix, 30 for the class name and 1
   * for the parenthesis.
   */
  public override fun toString(): String =
      buildString(52) {
        append("GeneratedJsonAdapter(").append("FeatureSettingService.Response").append(')')
      }
}
