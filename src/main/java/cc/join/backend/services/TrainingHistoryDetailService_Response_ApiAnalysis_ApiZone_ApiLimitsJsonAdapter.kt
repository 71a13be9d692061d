/*
 * Converts ApiLimits values to and from JSON objects with the optional names type, lower and
 * upper. Unlike the other adapters here, fromJson makes no null or presence checks, so a missing
 * or null field simply leaves that property null.
 */
package cc.join.backend.services

import cc.join.ActivityAnalysis.ZoneLimitsType
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiAnalysis.ApiZone.ApiLimits

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TrainingHistoryDetailService_Response_ApiAnalysis_ApiZone_ApiLimitsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiLimits>() {
  private val options: Options = Options.of("type", "lower", "upper")

  private val typeAdapter: JsonAdapter<ZoneLimitsType> =
      moshi.adapter(ZoneLimitsType::class.java, emptySet(), "type")

  /**
   * One boxed Double adapter serves both lower and upper; "lower" is only the name passed when the
   * adapter is requested, though it reads upper too.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "lower")

  override fun fromJson(reader: JsonReader): ApiLimits {
    var type: ZoneLimitsType? = null
    var lower: Double? = null
    var upper: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names and their values are skipped.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = typeAdapter.fromJson(reader)
        }
        1 -> {
          lower = nullableDoubleAdapter.fromJson(reader)
        }
        2 -> {
          upper = nullableDoubleAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // Example: {"lower":1.5} gives lower 1.5 with type and upper null, and {} gives all three
    // null.
    return ApiLimits(
        type = type,
        lower = lower,
        upper = upper
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiLimits?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written, even when its value is null.
    writer.beginObject()
    writer.name("type")
    typeAdapter.toJson(writer, value_.type)
    writer.name("lower")
    nullableDoubleAdapter.toJson(writer, value_.lower)
    writer.name("upper")
    nullableDoubleAdapter.toJson(writer, value_.upper)
    writer.endObject()
  }

  override fun toString(): String = buildString(89) {
      append("GeneratedJsonAdapter(").append("TrainingHistoryDetailService.Response.ApiAnalysis.ApiZone.ApiLimits").append(')')
    }
}
