/*
 * Converts FeedbackTemplateService.FeedbackTemplate.ApiActivity values to and from JSON objects
 * using Moshi. The constructor fetches one adapter per value type from the shared Moshi instance
 * and keeps it in a field, so each read or write reuses it. fromJson reads names in any order,
 * maps each to its position in options, and passes the value to the matching adapter; toJson
 * writes the same seven keys in a fixed order. The JSON key activityId holds the Kotlin property
 * id, which is the only property that must be present and non-null; every other property may be
 * absent or null.
 */
package cc.join.backend.services

import cc.join.ActivitySource
import cc.join.Rpe
import cc.join.SportType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FeedbackTemplateService_FeedbackTemplate_ApiActivityJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackTemplateService.FeedbackTemplate.ApiActivity>() {
  /**
   * selectName returns a name's position in this list, and the when branches in fromJson depend on
   * that order: activityId gives 0 and isSuggestedForPlannedActivity gives 6. Inserting a name
   * shifts every index after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("activityId", "sportType",
      "sourceType", "localTime", "expectedRpe", "isEligibleForPlannedActivity",
      "isSuggestedForPlannedActivity")

  /**
   * Requested with Int::class.java, the primitive type, which matches the required non-null id;
   * the third argument is the property name Moshi uses in its lookup error messages.
   */
  private val idAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "id")

  private val sportTypeAdapter: JsonAdapter<SportType> = moshi.adapter<SportType>(SportType::class.java,
      emptySet(), "sportType")

  private val sourceTypeAdapter: JsonAdapter<ActivitySource> =
      moshi.adapter<ActivitySource>(ActivitySource::class.java, emptySet(), "sourceType")

  private val localTimeAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "localTime")

  private val expectedRpeAdapter: JsonAdapter<Rpe> = moshi.adapter<Rpe>(Rpe::class.java,
      emptySet(), "expectedRpe")

  /**
   * Boxed Boolean via javaObjectType so a JSON null comes back as null; both fromJson and toJson
   * use this one adapter for both planned-activity flags.
   */
  private val isEligibleAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaObjectType,
      emptySet(), "isEligibleForPlannedActivity")

  public override fun fromJson(reader: JsonReader): FeedbackTemplateService.FeedbackTemplate.ApiActivity {
    // Each slot starts as null so the code can tell a key that never appeared; only id is checked
    // after the loop, and a duplicate key keeps the last value read.
    var id: Int? = null
    var sportType: SportType? = null
    var sourceType: ActivitySource? = null
    var localTime: String? = null
    var expectedRpe: Rpe? = null
    var isEligibleForPlannedActivity: Boolean? = null
    var isSuggestedForPlannedActivity: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for activityId fails at once with unexpectedNull, which names both
        // the property id and the key activityId.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "activityId",
            reader)
        1 -> sportType = sportTypeAdapter.fromJson(reader)
        2 -> sourceType = sourceTypeAdapter.fromJson(reader)
        3 -> localTime = localTimeAdapter.fromJson(reader)
        4 -> expectedRpe = expectedRpeAdapter.fromJson(reader)
        5 -> isEligibleForPlannedActivity = isEligibleAdapter.fromJson(reader)
        6 -> isSuggestedForPlannedActivity = isEligibleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a nested object or array whole, so an extra field such as one
          // holding an object leaves the reader at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If no activityId key was read, missingProperty throws here, only after the whole object has
    // been consumed.
    return FeedbackTemplateService.FeedbackTemplate.ApiActivity(
        id = id ?: throw Util.missingProperty("id", "activityId", reader),
        sportType = sportType,
        sourceType = sourceType,
        localTime = localTime,
        expectedRpe = expectedRpe,
        isEligibleForPlannedActivity = isEligibleForPlannedActivity,
        isSuggestedForPlannedActivity = isSuggestedForPlannedActivity
    )
  }

  public override fun toJson(writer: JsonWriter,
      activity: FeedbackTemplateService.FeedbackTemplate.ApiActivity?) {
    // A null activity is rejected rather than written as JSON null; callers that need null go
    // through nullSafe(), as the message says.
    if (activity == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; whether those nulls appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("activityId")
    idAdapter.toJson(writer, activity.id)
    writer.name("sportType")
    sportTypeAdapter.toJson(writer, activity.sportType)
    writer.name("sourceType")
    sourceTypeAdapter.toJson(writer, activity.sourceType)
    writer.name("localTime")
    localTimeAdapter.toJson(writer, activity.localTime)
    writer.name("expectedRpe")
    expectedRpeAdapter.toJson(writer, activity.expectedRpe)
    writer.name("isEligibleForPlannedActivity")
    isEligibleAdapter.toJson(writer, activity.isEligibleForPlannedActivity)
    writer.name("isSuggestedForPlannedActivity")
    isEligibleAdapter.toJson(writer, activity.isSuggestedForPlannedActivity)
    writer.endObject()
  }

  /**
   * 74 is only the builder's initial capacity; the resulting text is fixed.
   */
  public override fun toString(): String = buildString(74) {
      append("GeneratedJsonAdapter(").append("FeedbackTemplateService.FeedbackTemplate.ApiActivity").append(')')
      }
}
