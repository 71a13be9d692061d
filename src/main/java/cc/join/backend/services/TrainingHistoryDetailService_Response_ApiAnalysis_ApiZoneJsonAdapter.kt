/*
 * Converts ApiZone values to and from JSON objects with the names zone, limits and execution, each
 * of which is required. fromJson reads the object field by field and hands each value to a nested
 * adapter from Moshi, including the ApiLimits and ApiExecution adapters for the two object fields.
 * The ApiZone is built only after endObject. toJson writes the three names in the same order with
 * the same nested adapters.
 */
package cc.join.backend.services

import cc.join.WorkoutZone
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiAnalysis.ApiExecution
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiAnalysis.ApiZone

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrainingHistoryDetailService_Response_ApiAnalysis_ApiZoneJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiZone>() {
  /**
   * Positions here (0 zone, 1 limits, 2 execution) are the cases of the when in fromJson.
   */
  private val options: Options = Options.of("zone", "limits", "execution")

  private val zoneAdapter: JsonAdapter<WorkoutZone> = moshi.adapter(WorkoutZone::class.java,
      emptySet(), "zone")

  private val limitsAdapter: JsonAdapter<ApiZone.ApiLimits> =
      moshi.adapter(ApiZone.ApiLimits::class.java, emptySet(), "limits")

  private val executionAdapter: JsonAdapter<ApiExecution> =
      moshi.adapter(ApiExecution::class.java, emptySet(), "execution")

  override fun fromJson(reader: JsonReader): ApiZone {
    var zone: WorkoutZone? = null
    var limits: ApiZone.ApiLimits? = null
    var execution: ApiExecution? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          zone = zoneAdapter.fromJson(reader)
          if (zone == null) {
            // An explicit null fails at once with unexpectedNull naming the property; a later
            // duplicate name would overwrite the earlier value.
            throw Util.unexpectedNull("zone", "zone", reader)
          }
        }
        1 -> {
          limits = limitsAdapter.fromJson(reader)
          if (limits == null) {
            throw Util.unexpectedNull("limits", "limits", reader)
          }
        }
        2 -> {
          execution = executionAdapter.fromJson(reader)
          if (execution == null) {
            throw Util.unexpectedNull("execution", "execution", reader)
          }
        }
      }
    }
    reader.endObject()
    // A name that never appeared leaves its variable null, so the elvis throws missingProperty;
    // for example, an object with only zone and limits fails on execution.
    return ApiZone(
        zone = zone ?: throw Util.missingProperty("zone", "zone", reader),
        limits = limits ?: throw Util.missingProperty("limits", "limits", reader),
        execution = execution ?: throw Util.missingProperty("execution", "execution", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiZone?) {
    if (value_ == null) {
      // Null values are rejected here; wrap the adapter with nullSafe() to write null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("zone")
    zoneAdapter.toJson(writer, value_.zone)
    writer.name("limits")
    limitsAdapter.toJson(writer, value_.limits)
    writer.name("execution")
    executionAdapter.toJson(writer, value_.execution)
    writer.endObject()
  }

  override fun toString(): String = buildString(79) {
      append("GeneratedJsonAdapter(").append("TrainingHistoryDetailService.Response.ApiAnalysis.ApiZone").append(')')
    }
}
