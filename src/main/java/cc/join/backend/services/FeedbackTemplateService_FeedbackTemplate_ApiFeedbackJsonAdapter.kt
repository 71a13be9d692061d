/*
 * Maps FeedbackTemplateService.FeedbackTemplate.ApiFeedback to and from a JSON object of thirteen
 * keys with Moshi. The constructor fetches one adapter per value type from the shared Moshi
 * instance. fromJson reads names in any order and dispatches on the options index into nullable
 * local slots, then builds the object once the closing brace is consumed; toJson writes every key
 * in the options order. Only id is required and non-null, and the rest pass through as given. The
 * JSON key duration carries the Kotlin property durationInSeconds, so both directions must change
 * together if either name changes.
 */
package cc.join.backend.services

import cc.join.FeedbackRideType
import cc.join.FeedbackStatus
import cc.join.HeartRate
import cc.join.Power
import cc.join.Rpe
import cc.join.SportType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class FeedbackTemplateService_FeedbackTemplate_ApiFeedbackJsonAdapter(moshi: Moshi) : JsonAdapter<FeedbackTemplateService.FeedbackTemplate.ApiFeedback>() {
  /**
   * selectName returns a name's position in this list, and the when in fromJson relies on it: id
   * is 0, duration is 8 and performanceTestResults is 12.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "activityId", "date",
      "status", "sportType", "isEligibleForPlannedActivity", "isForPlannedActivity", "rideType",
      "duration", "rpe", "normalizedPower", "averageHeartRate", "performanceTestResults")

  /**
   * Primitive Int type, matching the non-null id property.
   */
  private val idAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "id")

  /**
   * Boxed Integer type so null passes through; fromJson and toJson also use this adapter for
   * duration.
   */
  private val activityIdAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaObjectType,
      emptySet(), "activityId")

  private val dateAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "date")

  private val statusAdapter: JsonAdapter<FeedbackStatus> =
      moshi.adapter<FeedbackStatus>(FeedbackStatus::class.java, emptySet(), "status")

  private val sportTypeAdapter: JsonAdapter<SportType> = moshi.adapter<SportType>(SportType::class.java,
      emptySet(), "sportType")

  /**
   * Used for both isEligibleForPlannedActivity and isForPlannedActivity, which are both Boolean?
   * values.
   */
  private val isEligibleAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaObjectType,
      emptySet(), "isEligibleForPlannedActivity")

  private val rideTypeAdapter: JsonAdapter<FeedbackRideType> =
      moshi.adapter<FeedbackRideType>(FeedbackRideType::class.java, emptySet(), "rideType")

  private val rpeAdapter: JsonAdapter<Rpe> = moshi.adapter<Rpe>(Rpe::class.java, emptySet(),
      "rpe")

  private val normalizedPowerAdapter: JsonAdapter<Power> = moshi.adapter<Power>(Power::class.java,
      emptySet(), "normalizedPower")

  private val averageHeartRateAdapter: JsonAdapter<HeartRate> =
      moshi.adapter<HeartRate>(HeartRate::class.java, emptySet(), "averageHeartRate")

  /**
   * Passes the nested results object to whatever adapter Moshi returns for
   * ApiPerformanceTestResults, which then handles that object's own keys.
   */
  private val performanceTestResultsAdapter:
      JsonAdapter<FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults> =
      moshi.adapter<FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults>(FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults::class.java,
      emptySet(), "performanceTestResults")

  public override fun fromJson(reader: JsonReader): FeedbackTemplateService.FeedbackTemplate.ApiFeedback {
    // Locals default to null, so any key absent from the input leaves its property null; only id
    // is checked afterwards.
    var id: Int? = null
    var activityId: Int? = null
    var date: String? = null
    var status: FeedbackStatus? = null
    var sportType: SportType? = null
    var isEligibleForPlannedActivity: Boolean? = null
    var isForPlannedActivity: Boolean? = null
    var rideType: FeedbackRideType? = null
    var duration: Int? = null
    var rpe: Rpe? = null
    var normalizedPower: Power? = null
    var averageHeartRate: HeartRate? = null
    var performanceTestResults: FeedbackTemplateService.FeedbackTemplate.ApiPerformanceTestResults? =
        null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id throws unexpectedNull immediately, instead of being caught later by
        // the missing-property check.
        0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> activityId = activityIdAdapter.fromJson(reader)
        2 -> date = dateAdapter.fromJson(reader)
        3 -> status = statusAdapter.fromJson(reader)
        4 -> sportType = sportTypeAdapter.fromJson(reader)
        5 -> isEligibleForPlannedActivity = isEligibleAdapter.fromJson(reader)
        6 -> isForPlannedActivity = isEligibleAdapter.fromJson(reader)
        7 -> rideType = rideTypeAdapter.fromJson(reader)
        // The value read under the key duration is later passed to the constructor as
        // durationInSeconds.
        8 -> duration = activityIdAdapter.fromJson(reader)
        9 -> rpe = rpeAdapter.fromJson(reader)
        10 -> normalizedPower = normalizedPowerAdapter.fromJson(reader)
        11 -> averageHeartRate = averageHeartRateAdapter.fromJson(reader)
        12 -> performanceTestResults = performanceTestResultsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards a whole nested value, so unknown keys holding objects or arrays are
          // tolerated.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // missingProperty throws if no id key appeared. For example, an object with only activityId 5
    // fails here, after the reader has already passed endObject.
    return FeedbackTemplateService.FeedbackTemplate.ApiFeedback(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        activityId = activityId,
        date = date,
        status = status,
        sportType = sportType,
        isEligibleForPlannedActivity = isEligibleForPlannedActivity,
        isForPlannedActivity = isForPlannedActivity,
        rideType = rideType,
        durationInSeconds = duration,
        rpe = rpe,
        normalizedPower = normalizedPower,
        averageHeartRate = averageHeartRate,
        performanceTestResults = performanceTestResults
    )
  }

  public override fun toJson(writer: JsonWriter,
      feedback: FeedbackTemplateService.FeedbackTemplate.ApiFeedback?) {
    // A null value throws instead of being written as JSON null; wrapping this adapter with
    // nullSafe() handles null before it is reached.
    if (feedback == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, feedback.id)
    writer.name("activityId")
    activityIdAdapter.toJson(writer, feedback.activityId)
    writer.name("date")
    dateAdapter.toJson(writer, feedback.date)
    writer.name("status")
    statusAdapter.toJson(writer, feedback.status)
    writer.name("sportType")
    sportTypeAdapter.toJson(writer, feedback.sportType)
    writer.name("isEligibleForPlannedActivity")
    isEligibleAdapter.toJson(writer, feedback.isEligibleForPlannedActivity)
    writer.name("isForPlannedActivity")
    isEligibleAdapter.toJson(writer, feedback.isForPlannedActivity)
    writer.name("rideType")
    rideTypeAdapter.toJson(writer, feedback.rideType)
    // Written back under the key duration, so a durationInSeconds of 3600 is written as duration
    // 3600, which fromJson reads back the same way.
    writer.name("duration")
    activityIdAdapter.toJson(writer, feedback.durationInSeconds)
    writer.name("rpe")
    rpeAdapter.toJson(writer, feedback.rpe)
    writer.name("normalizedPower")
    normalizedPowerAdapter.toJson(writer, feedback.normalizedPower)
    writer.name("averageHeartRate")
    averageHeartRateAdapter.toJson(writer, feedback.averageHeartRate)
    writer.name("performanceTestResults")
    performanceTestResultsAdapter.toJson(writer, feedback.performanceTestResults)
    writer.endObject()
  }

  /**
   * 74 is only the StringBuilder's initial capacity.
   */
  public override fun toString(): String = buildString(74) {
      append("GeneratedJsonAdapter(").append("FeedbackTemplateService.FeedbackTemplate.ApiFeedback").append(')')
      }
}
