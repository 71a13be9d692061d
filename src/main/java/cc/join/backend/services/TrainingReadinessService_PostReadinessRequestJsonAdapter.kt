/*
 * Converts TrainingReadinessService.Request to and from a JSON object with the keys date,
 * recoveryScore and soreness. Each value goes through an adapter that the supplied Moshi instance
 * resolves once, at construction. Reading matches keys against options by index, keeps the last
 * value seen for each key, skips unknown keys, and builds the request only after the closing
 * brace. Writing emits the three keys in a fixed order.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDate

class TrainingReadinessService_PostReadinessRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<TrainingReadinessService.Request>() {
  /**
   * The index of each string here is what selectName returns, so 0 is date, 1 is recoveryScore and
   * 2 is soreness; reordering these strings requires reordering the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("date", "recoveryScore", "soreness")

  private val dateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java, emptySet(),
      "date")

  private val recoveryScoreAdapter: JsonAdapter<cc.join.RecoveryScore> =
      moshi.adapter(cc.join.RecoveryScore::class.java, emptySet(), "recoveryScore")

  private val sorenessAdapter: JsonAdapter<cc.join.Soreness> = moshi.adapter(cc.join.Soreness::class.java,
      emptySet(), "soreness")

  public override fun fromJson(reader: JsonReader): TrainingReadinessService.Request {
    reader.beginObject()

    var date: LocalDate? = null
    var recoveryScore: cc.join.RecoveryScore? = null
    var soreness: cc.join.Soreness? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null is rejected at this point, while a key that never appears is
        // caught later by missingProperty; if a key is repeated, the later value overwrites the
        // earlier one.
        0 -> date = dateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("date", "date",
            reader)

        1 -> recoveryScore = recoveryScoreAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("recoveryScore", "recoveryScore", reader)

        2 -> soreness = sorenessAdapter.fromJson(reader) ?: throw Util.unexpectedNull("soreness",
            "soreness", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    return TrainingReadinessService.Request(
        date = date ?: throw Util.missingProperty("date", "date", reader),
        recoveryScore = recoveryScore ?: throw Util.missingProperty("recoveryScore", "recoveryScore",
            reader),
        soreness = soreness ?: throw Util.missingProperty("soreness", "soreness", reader)
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: TrainingReadinessService.Request?) {
    // Null is refused rather than written as JSON null, so callers that need to write nulls must
    // use the nullSafe wrapper.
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

  /**
   * Capacity 54 is 21 for "GeneratedJsonAdapter(" plus 32 for the type name plus 1 for ')'.
   */
  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("TrainingReadinessService.Request")
      append(')') }
}
