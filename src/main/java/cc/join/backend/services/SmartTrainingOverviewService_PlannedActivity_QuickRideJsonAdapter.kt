/*
 * Converts the quickRide JSON object to and from QuickRide, whose only member is a required
 * duration in seconds. fromJson reads the "duration" key through Moshi's Int adapter and skips any
 * other key, and toJson writes that single key back.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SmartTrainingOverviewService_PlannedActivity_QuickRideJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SmartTrainingOverviewService.PlannedActivity.QuickRide>() {
  private val options: JsonReader.Options = JsonReader.Options.of("duration")

  private val durationSecondsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "durationSeconds")

  public override fun fromJson(reader: JsonReader):
      SmartTrainingOverviewService.PlannedActivity.QuickRide {
    reader.beginObject()
    // Stays null until "duration" is read, which lets the code after the loop tell an absent key
    // from a present one.
    var durationSeconds: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If the Int adapter yields null for "duration", the parse fails here, because QuickRide
          // cannot hold a null duration.
          durationSeconds = durationSecondsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("durationSeconds", "duration", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reached only after the whole object has been read. For example, {"other": 5} fails here
    // through missingProperty, while {"duration": 900} gives QuickRide(900).
    return SmartTrainingOverviewService.PlannedActivity.QuickRide(
        durationSeconds = durationSeconds ?: throw Util.missingProperty("durationSeconds", "duration",
            reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: SmartTrainingOverviewService.PlannedActivity.QuickRide?):
      Unit {
    // A null QuickRide cannot be written and is rejected before any output starts.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration")
    durationSecondsAdapter.toJson(writer, value.durationSeconds)
    writer.endObject()
  }

  public override fun toString(): String =
      buildString(76) {
          append("GeneratedJsonAdapter(")
          append("SmartTrainingOverviewService.PlannedActivity.QuickRide")
          append(')')
      }
}
