/*
 * Reads and writes one target range of a workout step: a low bound, an optional high bound, a
 * target value and a unit string. low and target go through a primitive double adapter and high
 * through a boxed one. This lets high be null while low and target cannot.
 */
package cc.join.backend.services

import cc.join.backend.services.WorkoutsServiceV3.ApiWorkout.ApiTargetRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * low, target and unit are required; high may be missing or null.
 */
class WorkoutsServiceV3_ApiWorkout_ApiTargetRangeJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiTargetRange>() {
  /**
   * Branch indexes in fromJson follow this order: low 0, high 1, target 2, unit 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("low", "high", "target", "unit")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "low")

  /**
   * javaObjectType asks Moshi for the boxed Double, whose adapter passes a JSON null through as
   * null.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "high")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "unit")

  override fun toString(): String =
      "GeneratedJsonAdapter(WorkoutsServiceV3.ApiWorkout.ApiTargetRange)"

  override fun fromJson(reader: JsonReader): ApiTargetRange {
    var low: Double? = null
    var high: Double? = null
    var target: Double? = null
    var unit: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null low is rejected here as it is read; an absent low is rejected after endObject.
        0 -> low = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("low", "low", reader)
        1 -> high = nullableDoubleAdapter.fromJson(reader)
        2 -> target = doubleAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("target", "target", reader)
        3 -> unit = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("unit", "unit", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"low":200,"target":220,"unit":"W"} gives high = null, while the same object
    // without unit throws missingProperty for unit.
    return ApiTargetRange(
        low = low ?: throw Util.missingProperty("low", "low", reader),
        high = high,
        target = target ?: throw Util.missingProperty("target", "target", reader),
        unit = unit ?: throw Util.missingProperty("unit", "unit", reader)
    )
  }

  /**
   * A null range is refused instead of being written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ApiTargetRange?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the options order, each under the same name fromJson reads.
    writer.beginObject()
    writer.name("low")
    doubleAdapter.toJson(writer, value_.low)
    writer.name("high")
    nullableDoubleAdapter.toJson(writer, value_.high)
    writer.name("target")
    doubleAdapter.toJson(writer, value_.target)
    writer.name("unit")
    stringAdapter.toJson(writer, value_.unit)
    writer.endObject()
  }
}
