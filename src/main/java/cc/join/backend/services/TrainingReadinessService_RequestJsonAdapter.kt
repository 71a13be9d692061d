/*
 * Converts TrainingReadinessService.Request to and from JSON with Moshi; date is required, while
 * recoveryScore and soreness may be missing or null. fromJson accepts fields in any order and
 * collects them into nullable locals. It skips unknown keys and builds the Request only after
 * endObject. toJson writes all three keys in a fixed order. The delegate adapters come from the
 * Moshi passed in, and the Moshi built in TrainingReadinessService.create registers adapters for
 * LocalDate, RecoveryScore and Soreness.
 */
package cc.join.backend.services

import cc.join.RecoveryScore
import cc.join.Soreness
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDate

class TrainingReadinessService_RequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrainingReadinessService.Request>() {
  /**
   * selectName maps "date", "recoveryScore" and "soreness" to indices 0, 1 and 2 in this order,
   * and the when in fromJson relies on these values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "recoveryScore",
      "soreness")

  private val dateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java,
      emptySet(), "date")

  private val recoveryScoreAdapter: JsonAdapter<RecoveryScore?> =
      moshi.adapter(RecoveryScore::class.java, emptySet(), "recoveryScore")

  private val sorenessAdapter: JsonAdapter<Soreness?> = moshi.adapter(Soreness::class.java,
      emptySet(), "soreness")

  override fun toString(): String = "GeneratedJsonAdapter(${"TrainingReadinessService.Request"})"

  override fun fromJson(reader: JsonReader): TrainingReadinessService.Request {
    var date: LocalDate? = null
    var recoveryScore: RecoveryScore? = null
    var soreness: Soreness? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null date is rejected here, and a missing one is rejected after endObject.
        0 ->
            date = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date", reader)
        1 -> {
          // There is no null check, so an explicit null and an absent key both leave recoveryScore
          // as null.
          recoveryScore = recoveryScoreAdapter.fromJson(reader)
        }
        2 -> {
          soreness = sorenessAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"date":…} alone yields a Request whose recoveryScore and soreness are both
    // null.
    return TrainingReadinessService.Request(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        recoveryScore = recoveryScore,
        soreness = soreness
    )
  }

  override fun toJson(writer: JsonWriter, value_: TrainingReadinessService.Request?) {
    // A null value is refused instead of being written as JSON null; nullSafe() wraps the adapter
    // to allow it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("date")
    dateAdapter.toJson(writer, value_.date)
    writer.name("recoveryScore")
    recoveryScoreAdapter.toJson(writer, value_.recoveryScore)
    writer.name("soreness")
    sorenessAdapter.toJson(writer, value_.soreness)
    writer.endObject()
  }
}
