/*
 * Converts ApiMetrics values to and from JSON objects with eight names, of which only
 * durationInSeconds is required. Two JSON names differ from the property names: durationInSeconds
 * holds durationSeconds and normalizedSpeedMps holds normalizedSpeed. Both fromJson and toJson
 * apply this mapping, so values written by toJson come back under the same names. The Rpe, Power
 * and HeartRate adapters are each requested once and shared by two properties, so a change to one
 * of them affects both fields that use it.
 */
package cc.join.backend.services

import cc.join.HeartRate
import cc.join.Power
import cc.join.Rpe
import cc.join.Speed
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiMetrics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TrainingHistoryDetailService_Response_ApiMetricsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiMetrics>() {
  /**
   * Positions 0 to 7 in this list match the when cases in fromJson; a name added or moved here
   * must be moved there too.
   */
  private val options: Options = Options.of("durationInSeconds",
      "expectedRpe", "rpe", "normalizedPower", "averageHeartRate", "normalizedSpeedMps",
      "calculatedThresholdPower", "calculatedThresholdHeartRate")

  /**
   * The name passed here is the Kotlin property name, not the JSON name durationInSeconds.
   */
  private val durationSecondsAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "durationSeconds")

  private val rpeAdapter: JsonAdapter<Rpe> =
      moshi.adapter(Rpe::class.java, emptySet(), "expectedRpe")

  private val powerAdapter: JsonAdapter<Power> =
      moshi.adapter(Power::class.java, emptySet(), "normalizedPower")

  private val heartRateAdapter: JsonAdapter<HeartRate> =
      moshi.adapter(HeartRate::class.java, emptySet(), "averageHeartRate")

  private val speedAdapter: JsonAdapter<Speed> =
      moshi.adapter(Speed::class.java, emptySet(), "normalizedSpeed")

  override fun fromJson(reader: JsonReader): ApiMetrics {
    var durationInSeconds: Int? = null
    var expectedRpe: Rpe? = null
    var rpe: Rpe? = null
    var normalizedPower: Power? = null
    var averageHeartRate: HeartRate? = null
    var normalizedSpeed: Speed? = null
    var calculatedThresholdPower: Power? = null
    var calculatedThresholdHeartRate: HeartRate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names and their values are skipped.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          durationInSeconds = durationSecondsAdapter.fromJson(reader)
          if (durationInSeconds == null) {
            // The error names the property durationSeconds and the JSON name durationInSeconds; a
            // JSON null fails here, while an absent field fails when the result is built.
            throw Util.unexpectedNull("durationSeconds", "durationInSeconds", reader)
          }
        }
        1 -> {
          // expectedRpe and rpe share rpeAdapter; neither is checked for null, so a null or
          // missing value stays null.
          expectedRpe = rpeAdapter.fromJson(reader)
        }
        2 -> {
          rpe = rpeAdapter.fromJson(reader)
        }
        3 -> {
          normalizedPower = powerAdapter.fromJson(reader)
        }
        4 -> {
          averageHeartRate = heartRateAdapter.fromJson(reader)
        }
        5 -> {
          // Read from the JSON name normalizedSpeedMps, position 5 in options.
          normalizedSpeed = speedAdapter.fromJson(reader)
        }
        6 -> {
          calculatedThresholdPower = powerAdapter.fromJson(reader)
        }
        7 -> {
          calculatedThresholdHeartRate = heartRateAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject()
    // Example: {"durationInSeconds":3600} gives durationSeconds 3600 with the other seven
    // properties null; without durationInSeconds the call throws missingProperty.
    return ApiMetrics(
        durationSeconds = durationInSeconds ?: throw Util.missingProperty("durationSeconds",
            "durationInSeconds", reader),
        expectedRpe = expectedRpe,
        rpe = rpe,
        normalizedPower = normalizedPower,
        averageHeartRate = averageHeartRate,
        normalizedSpeed = normalizedSpeed,
        calculatedThresholdPower = calculatedThresholdPower,
        calculatedThresholdHeartRate = calculatedThresholdHeartRate
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiMetrics?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Written under the JSON name rather than the property name, matching what fromJson reads.
    writer.name("durationInSeconds")
    durationSecondsAdapter.toJson(writer, value_.durationSeconds)
    writer.name("expectedRpe")
    rpeAdapter.toJson(writer, value_.expectedRpe)
    writer.name("rpe")
    rpeAdapter.toJson(writer, value_.rpe)
    writer.name("normalizedPower")
    powerAdapter.toJson(writer, value_.normalizedPower)
    writer.name("averageHeartRate")
    heartRateAdapter.toJson(writer, value_.averageHeartRate)
    // normalizedSpeed goes out as normalizedSpeedMps, the same name fromJson reads at position 5.
    writer.name("normalizedSpeedMps")
    speedAdapter.toJson(writer, value_.normalizedSpeed)
    writer.name("calculatedThresholdPower")
    powerAdapter.toJson(writer, value_.calculatedThresholdPower)
    writer.name("calculatedThresholdHeartRate")
    heartRateAdapter.toJson(writer, value_.calculatedThresholdHeartRate)
    writer.endObject()
  }

  override fun toString(): String = buildString(70) {
      append("GeneratedJsonAdapter(").append("TrainingHistoryDetailService.Response.ApiMetrics").append(')')
    }
}
