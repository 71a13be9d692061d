/*
 * Reads and writes the PatchMenstrualTracking request body as a JSON object with one key. The wire
 * name isMenstrualCycleTrackingEnabled is mapped onto the isMenstrualTrackingEnabled property
 * through one nullable Boolean adapter. Unknown keys are skipped when reading, and the one key is
 * always named when writing.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class FeatureSettingService_PatchMenstrualTrackingJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FeatureSettingService.PatchMenstrualTracking>() {
  /**
   * Only this key matches, at index 0; every other key yields -1 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("isMenstrualCycleTrackingEnabled")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isMenstrualTrackingEnabled")

  /**
   * A missing key leaves the flag null, and a repeated key keeps its last value.
   */
  public override fun fromJson(reader: JsonReader): FeatureSettingService.PatchMenstrualTracking {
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
    return FeatureSettingService.PatchMenstrualTracking(
        isMenstrualTrackingEnabled = menstrualCycleTrackingEnabled,
    )
  }

  /**
   * The key is written even when the flag is null. Whether a null value then appears in the output
   * depends on the writer's null serialization, which the converter in createService enables.
   */
  public override fun toJson(writer: JsonWriter, value: FeatureSettingService.PatchMenstrualTracking?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isMenstrualCycleTrackingEnabled")
    booleanAdapter.toJson(writer, value.isMenstrualTrackingEnabled)
    writer.endObject()
  }

  /**
   * The capacity 66 is the label's exact length: 21 for the prefix, 44 for the class name and 1
   * for the parenthesis.
   */
  public override fun toString(): String =
      buildString(66) {
        append("GeneratedJsonAdapter(").append("FeatureSettingService.PatchMenstrualTracking").append(')')
      }
}
