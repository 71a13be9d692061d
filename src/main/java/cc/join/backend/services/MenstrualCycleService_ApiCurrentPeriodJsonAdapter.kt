/*
 * Converts ApiCurrentPeriod to and from a JSON object with two optional dates. Unlike the
 * required-field adapters, it makes no null or missing-key checks, so a JSON null and an absent
 * key both leave a date null. Both dates go through one LocalDate adapter taken from the Moshi
 * instance, and that adapter decides the date format.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.time.LocalDate

public class MenstrualCycleService_ApiCurrentPeriodJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MenstrualCycleService.ApiCurrentPeriod>() {
  private val options: JsonReader.Options = JsonReader.Options.of("startDate", "endDate")
  private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      emptySet(), "startDate")

  override fun fromJson(reader: JsonReader): MenstrualCycleService.ApiCurrentPeriod {
    var startDate: LocalDate? = null
    var endDate: LocalDate? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Whatever localDateAdapter returns, including null, is stored without a check.
        0 -> startDate = localDateAdapter.fromJson(reader)
        1 -> endDate = localDateAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction cannot fail here; an empty object {} yields both dates null.
    return MenstrualCycleService.ApiCurrentPeriod(
        startDate = startDate,
        endDate = endDate
    )
  }

  override fun toJson(writer: JsonWriter, value: MenstrualCycleService.ApiCurrentPeriod?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startDate")
    // A null date is still handed to the date adapter, so how it appears in the output depends on
    // that adapter and the writer.
    localDateAdapter.toJson(writer, value.startDate)
    writer.name("endDate")
    localDateAdapter.toJson(writer, value.endDate)
    writer.endObject()
  }

  override fun toString(): String {
    return (60).let(::StringBuilder).append("GeneratedJsonAdapter(").append("MenstrualCycleService.ApiCurrentPeriod").append(')').toString()
  }
}
