/*
 * Converts the JSON object returned by the settings GET into RunningSettingsService.Response and
 * back, using one adapter per field type drawn from the Moshi passed in. Parsing walks the keys in
 * whatever order they come and stores each one into a nullable local. Only after endObject does it
 * check that all four required fields were seen: includeRunningWorkouts, runningExperience,
 * nrOfRunningWorkoutsPerWeek and suggestedThresholdPaceMps. Writing emits the seven keys in
 * declaration order. Compared with the Patch adapter it handles one extra key,
 * suggestedThresholdPaceMps, which moves the duration branches to indexes 5 and 6.
 */
package cc.join.backend.services

import cc.join.RunningExperience
import cc.join.Speed
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RunningSettingsService_ResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<RunningSettingsService.Response>() {
  /**
   * selectName maps a key to its position here, for example fiveKmDurationSeconds to 5 and
   * tenKmDurationSeconds to 6. The when branches in fromJson depend on these positions.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "includeRunningWorkouts",
      "runningExperience",
      "nrOfRunningWorkoutsPerWeek",
      "thresholdPaceMps",
      "suggestedThresholdPaceMps",
      "fiveKmDurationSeconds",
      "tenKmDurationSeconds")

  /**
   * Boolean::class.java and Int::class.java below are primitive types. Each last argument only
   * labels the field in Moshi's lookup error messages.
   */
  private val includeRunningWorkoutsAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "includeRunningWorkouts")

  private val runningExperienceAdapter: JsonAdapter<RunningExperience> =
      moshi.adapter(RunningExperience::class.java, emptySet(), "runningExperience")

  private val runningFrequencyAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "runningFrequency")

  private val thresholdPaceMpsAdapter: JsonAdapter<Speed?> =
      moshi.adapter(Speed::class.java, emptySet(), "thresholdPaceMps")

  /**
   * This resolves the same Speed type as thresholdPaceMpsAdapter. The two fields differ only in
   * how fromJson treats null.
   */
  private val suggestedThresholdPaceMpsAdapter: JsonAdapter<Speed> =
      moshi.adapter(Speed::class.java, emptySet(), "suggestedThresholdPaceMps")

  /**
   * A single boxed-Long adapter, obtained through javaObjectType, reads and writes both durations
   * and accepts JSON null for either.
   */
  private val durationSecondsAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "duration5kmSeconds")

  /**
   * Capacity 53 equals the result's length: 21 characters of prefix, 31 of class name and 1
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("RunningSettingsService.Response").append(')')
  }

  /**
   * If a key appears twice, the last value wins. Keys not in options are skipped, so extra fields
   * in the response do not stop parsing.
   */
  public override fun fromJson(reader: JsonReader): RunningSettingsService.Response {
    var includeRunningWorkouts: Boolean? = null
    var runningExperience: RunningExperience? = null
    var runningFrequency: Int? = null
    var thresholdPaceMps: Speed? = null
    var suggestedThresholdPaceMps: Speed? = null
    var duration5kmSeconds: Long? = null
    var duration10kmSeconds: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null for a required field fails here. A missing key fails later, in
            // the constructor call.
            includeRunningWorkouts = includeRunningWorkoutsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("includeRunningWorkouts", "includeRunningWorkouts", reader)
        }
        1 -> {
            runningExperience = runningExperienceAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("runningExperience", "runningExperience", reader)
        }
        2 -> {
            runningFrequency = runningFrequencyAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("runningFrequency",
                    "nrOfRunningWorkoutsPerWeek", reader)
        }
        3 -> {
            // A JSON null and an absent key both leave thresholdPaceMps null.
            thresholdPaceMps = thresholdPaceMpsAdapter.fromJson(reader)
        }
        4 -> {
            // Unlike thresholdPaceMps, a JSON null for the suggested pace is an error, matching
            // its non-null Speed property.
            suggestedThresholdPaceMps = suggestedThresholdPaceMpsAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("suggestedThresholdPaceMps", "suggestedThresholdPaceMps", reader)
        }
        5 -> {
            duration5kmSeconds = durationSecondsAdapter.fromJson(reader)
        }
        6 -> {
            duration10kmSeconds = durationSecondsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the entire value, however deeply nested, so the reader stops at the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required local still null here was never sent. missingProperty names both the Kotlin
    // property and the JSON key, for example runningFrequency and nrOfRunningWorkoutsPerWeek.
    return RunningSettingsService.Response(
        includeRunningWorkouts = includeRunningWorkouts ?: throw
            Util.missingProperty("includeRunningWorkouts", "includeRunningWorkouts", reader),
        runningExperience = runningExperience ?: throw
            Util.missingProperty("runningExperience", "runningExperience", reader),
        runningFrequency = runningFrequency ?: throw
            Util.missingProperty("runningFrequency", "nrOfRunningWorkoutsPerWeek", reader),
        thresholdPaceMps = thresholdPaceMps,
        suggestedThresholdPaceMps = suggestedThresholdPaceMps ?: throw
            Util.missingProperty("suggestedThresholdPaceMps", "suggestedThresholdPaceMps", reader),
        duration5kmSeconds = duration5kmSeconds,
        duration10kmSeconds = duration10kmSeconds
    )
  }

  /**
   * Only non-null values are written here. A null Response must be handled by a nullSafe() wrapper
   * before this method is reached.
   */
  public override fun toJson(writer: JsonWriter, value_: RunningSettingsService.Response?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name call is followed by exactly one value write. Null durations are written as JSON
    // null, which the writer omits along with the name unless it serializes nulls.
    writer.beginObject()
    writer.name("includeRunningWorkouts")
    includeRunningWorkoutsAdapter.toJson(writer, value_.includeRunningWorkouts)
    writer.name("runningExperience")
    runningExperienceAdapter.toJson(writer, value_.runningExperience)
    writer.name("nrOfRunningWorkoutsPerWeek")
    runningFrequencyAdapter.toJson(writer, value_.runningFrequency)
    writer.name("thresholdPaceMps")
    thresholdPaceMpsAdapter.toJson(writer, value_.thresholdPaceMps)
    writer.name("suggestedThresholdPaceMps")
    suggestedThresholdPaceMpsAdapter.toJson(writer, value_.suggestedThresholdPaceMps)
    writer.name("fiveKmDurationSeconds")
    durationSecondsAdapter.toJson(writer, value_.duration5kmSeconds)
    writer.name("tenKmDurationSeconds")
    durationSecondsAdapter.toJson(writer, value_.duration10kmSeconds)
    writer.endObject()
  }
}
