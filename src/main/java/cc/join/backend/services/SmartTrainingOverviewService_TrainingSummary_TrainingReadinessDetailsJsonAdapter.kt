/*
 * Converts TrainingSummary.TrainingReadinessDetails to and from a JSON object holding recovery,
 * recoveryScore, soreness and readiness, each delegated to the adapter the Moshi instance supplies
 * for Recovery, RecoveryScore, Soreness or TrainingReadiness. fromJson reads keys in any order
 * into locals, skips unknown keys, and builds the object after the closing brace. toJson hands the
 * four values to their adapters in list order. readiness is the only required value; the other
 * three stay null when absent.
 */
package cc.join.backend.services

import cc.join.Recovery
import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.TrainingReadiness
import cc.join.backend.services.SmartTrainingOverviewService.TrainingSummary
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * GENERATED CODE - DO NOT MODIFY BY HAND
 * ```
 */
internal class SmartTrainingOverviewService_TrainingSummary_TrainingReadinessDetailsJsonAdapter(moshi: Moshi) :
  JsonAdapter<TrainingSummary.TrainingReadinessDetails>() {
  /**
   * Each name's position is the branch number selectName returns in fromJson, so reordering this
   * list means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("recovery", "recoveryScore",
      "soreness", "readiness")

  private val recoveryAdapter: JsonAdapter<Recovery?> = moshi.adapter(Recovery::class.java,
      emptySet(), "recovery")

  private val recoveryScoreAdapter: JsonAdapter<RecoveryScore?> =
      moshi.adapter(RecoveryScore::class.java, emptySet(), "recoveryScore")

  private val sorenessAdapter: JsonAdapter<Soreness?> = moshi.adapter(Soreness::class.java,
      emptySet(), "soreness")

  /**
   * Typed non-null because readiness is required; a null result from it is caught in fromJson.
   */
  private val readinessAdapter: JsonAdapter<TrainingReadiness> =
      moshi.adapter(TrainingReadiness::class.java, emptySet(), "readiness")

  override fun fromJson(reader: JsonReader): TrainingSummary.TrainingReadinessDetails {
    var recovery: Recovery? = null
    var recoveryScore: RecoveryScore? = null
    var soreness: Soreness? = null
    var readiness: TrainingReadiness? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> recovery = recoveryAdapter.fromJson(reader)

        1 -> recoveryScore = recoveryScoreAdapter.fromJson(reader)

        2 -> soreness = sorenessAdapter.fromJson(reader)

        // A readiness that is present but null fails here; an absent one fails only after the
        // object ends, at the constructor call below.
        3 -> readiness = readinessAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("readiness", "readiness", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested object or array, so an unknown structured field is
          // skipped in one step.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TrainingSummary.TrainingReadinessDetails(
        recovery = recovery,
        recoveryScore = recoveryScore,
        soreness = soreness,
        readiness = readiness ?: throw Util.missingProperty("readiness", "readiness", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: TrainingSummary.TrainingReadinessDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recovery")
    recoveryAdapter.toJson(writer, value.recovery)
    writer.name("recoveryScore")
    recoveryScoreAdapter.toJson(writer, value.recoveryScore)
    writer.name("soreness")
    sorenessAdapter.toJson(writer, value.soreness)
    writer.name("readiness")
    readinessAdapter.toJson(writer, value.readiness)
    writer.endObject()
  }

  /**
   * The capacity 91 equals 21 prefix characters, the 69-character type name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(91) {
      append("GeneratedJsonAdapter(").append("SmartTrainingOverviewService.TrainingSummary.TrainingReadinessDetails").append(')')
    }
}
