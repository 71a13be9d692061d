/*
 * Converts the cycle Request to and from a JSON object. Only "date" is required and must be
 * non-null; "discomfort", "flow" and "currentPeriod" are optional and may be null. Each field gets
 * its own adapter from the Moshi instance. Date and enum formats therefore come from the adapters
 * registered in createService, while currentPeriod goes through the ApiCurrentPeriod adapter.
 * Values are collected in any key order, and the Request is built after the object closes.
 */
package cc.join.backend.services

import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDate

public class MenstrualCycleService_RequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MenstrualCycleService.Request>() {
  /**
   * The when branches below depend on this order: date is 0, discomfort 1, flow 2, currentPeriod
   * 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "discomfort", "flow",
      "currentPeriod")

  private val dateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java, emptySet(),
      "date")

  private val discomfortAdapter: JsonAdapter<MenstrualDiscomfort?> =
      moshi.adapter(MenstrualDiscomfort::class.java, emptySet(), "discomfort")

  private val flowAdapter: JsonAdapter<MenstrualFlow?> = moshi.adapter(MenstrualFlow::class.java,
      emptySet(), "flow")

  private val currentPeriodAdapter: JsonAdapter<MenstrualCycleService.ApiCurrentPeriod?> =
      moshi.adapter(MenstrualCycleService.ApiCurrentPeriod::class.java, emptySet(), "currentPeriod")

  override fun fromJson(reader: JsonReader): MenstrualCycleService.Request {
    var date: LocalDate? = null
    var discomfort: MenstrualDiscomfort? = null
    var flow: MenstrualFlow? = null
    var currentPeriod: MenstrualCycleService.ApiCurrentPeriod? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // date is the only field where a JSON null fails at once instead of being stored.
        0 -> date = dateAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("date", "date", reader)
        // Optional fields store whatever their adapter returns, so a JSON null and a missing key
        // give the same result.
        1 -> discomfort = discomfortAdapter.fromJson(reader)
        2 -> flow = flowAdapter.fromJson(reader)
        3 -> currentPeriod = currentPeriodAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input {"flow": null}, parsing fails here at the date check because date was never set.
    return MenstrualCycleService.Request(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        discomfort = discomfort,
        flow = flow,
        currentPeriod = currentPeriod
    )
  }

  override fun toJson(writer: JsonWriter, value: MenstrualCycleService.Request?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    dateAdapter.toJson(writer, value.date)
    writer.name("discomfort")
    // Optional fields are passed to their adapters even when null, so the key is always named
    // first.
    discomfortAdapter.toJson(writer, value.discomfort)
    writer.name("flow")
    flowAdapter.toJson(writer, value.flow)
    writer.name("currentPeriod")
    currentPeriodAdapter.toJson(writer, value.currentPeriod)
    writer.endObject()
  }

  override fun toString(): String {
    // 51 only sets the builder's initial capacity; the result is fixed text naming the type.
    return (51).let(::StringBuilder).append("GeneratedJsonAdapter(").append("MenstrualCycleService.Request").append(')').toString()
  }
}
