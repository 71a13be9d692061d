/*
 * Converts TrainingSummary.StaticDetails to and from a JSON object with the keys goalName,
 * eventName, totalNrOfDaysToTarget and isDefaultPlan. The delegate adapters are fetched from the
 * Moshi instance once, at construction, and reused on every call. fromJson gathers each key into a
 * local in any order and builds the object only after the closing brace, while toJson visits the
 * keys in a fixed order. Only totalNrOfDaysToTarget is required; the other three come back null
 * when absent.
 */
package cc.join.backend.services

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
internal class SmartTrainingOverviewService_TrainingSummary_StaticDetailsJsonAdapter(moshi: Moshi) :
  JsonAdapter<TrainingSummary.StaticDetails>() {
  /**
   * selectName returns a key's position in this list, so this order fixes the branch numbers 0 to
   * 3 in fromJson; any unlisted key yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goalName", "eventName",
      "totalNrOfDaysToTarget", "isDefaultPlan")

  /**
   * Serves both goalName and eventName, since both are nullable strings.
   */
  private val goalNameAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "goalName")

  private val totalNrOfDaysToTargetAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "totalNrOfDaysToTarget")

  private val isDefaultPlanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isDefaultPlan")

  override fun fromJson(reader: JsonReader): TrainingSummary.StaticDetails {
    var goalName: String? = null
    var eventName: String? = null
    var totalNrOfDaysToTarget: Int? = null
    var isDefaultPlan: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key seen twice keeps its last value. Example:
      // {"goalName":"5K","x":1,"totalNrOfDaysToTarget":30} sets goalName to 5K, skips x, sets days
      // to 30 and leaves eventName and isDefaultPlan null.
      when (reader.selectName(options)) {
        0 -> goalName = goalNameAdapter.fromJson(reader)

        1 -> eventName = goalNameAdapter.fromJson(reader)

        2 -> {
          totalNrOfDaysToTarget = totalNrOfDaysToTargetAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("totalNrOfDaysToTarget", "totalNrOfDaysToTarget", reader)
        }

        3 -> isDefaultPlan = isDefaultPlanAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A totalNrOfDaysToTarget that never appeared is reported as a missing property here, distinct
    // from the explicit-null error raised inside the loop.
    return TrainingSummary.StaticDetails(
        goalName = goalName,
        eventName = eventName,
        totalNrOfDaysToTarget = totalNrOfDaysToTarget ?: throw Util.missingProperty("totalNrOfDaysToTarget",
            "totalNrOfDaysToTarget", reader),
        isDefaultPlan = isDefaultPlan
    )
  }

  override fun toJson(writer: JsonWriter, value: TrainingSummary.StaticDetails?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goalName")
    goalNameAdapter.toJson(writer, value.goalName)
    writer.name("eventName")
    goalNameAdapter.toJson(writer, value.eventName)
    writer.name("totalNrOfDaysToTarget")
    totalNrOfDaysToTargetAdapter.toJson(writer, value.totalNrOfDaysToTarget)
    writer.name("isDefaultPlan")
    isDefaultPlanAdapter.toJson(writer, value.isDefaultPlan)
    writer.endObject()
  }

  /**
   * The capacity 80 is the exact length: 21 prefix characters, the 58-character type name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(80) {
      append("GeneratedJsonAdapter(").append("SmartTrainingOverviewService.TrainingSummary.StaticDetails").append(')')
    }
}
