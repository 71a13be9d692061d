/*
 * Reads and writes RunningSettingsService.Patch as a JSON object, mapping each JSON key to its
 * Kotlin property. Each value is handed to a per-field adapter taken from the Moshi passed to the
 * constructor. fromJson stores keys, in whatever order they arrive, into nullable locals, and
 * checks the three required fields only once the object has ended. toJson writes the six keys in a
 * fixed order. Moshi finds this class for Patch through Patch's @JsonClass annotation and this
 * class name, then calls the constructor with itself.
 */
package cc.join.backend.services

import cc.join.RunningExperience
import cc.join.Speed
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class RunningSettingsService_PatchJsonAdapter(moshi: Moshi) :
    JsonAdapter<RunningSettingsService.Patch>() {
  /**
   * selectName returns a key's position in this list, and the branches in fromJson are numbered to
   * match. Inserting a key here therefore shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "includeRunningWorkouts",
      "runningExperience",
      "nrOfRunningWorkoutsPerWeek",
      "thresholdPaceMps",
      "fiveKmDurationSeconds",
      "tenKmDurationSeconds")

  /**
   * Boolean::class.java is the primitive boolean type. The last argument only names the field in
   * Moshi's lookup error messages.
   */
  private val includeRunningWorkoutsAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "includeRunningWorkouts")

  private val runningExperienceAdapter: JsonAdapter<RunningExperience> =
      moshi.adapter(RunningExperience::class.java, emptySet(), "runningExperience")

  private val runningFrequencyAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "runningFrequency")

  /**
   * Resolved through the Moshi built in RunningSettingsService.create, which registers
   * SpeedAdapter.
   */
  private val thresholdPaceMpsAdapter: JsonAdapter<Speed?> =
      moshi.adapter(Speed::class.java, emptySet(), "thresholdPaceMps")

  /**
   * One adapter serves both durations. javaObjectType asks for the boxed java.lang.Long, whose
   * Moshi adapter accepts JSON null, so a null duration reads and writes as null.
   */
  private val durationSecondsAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "duration5kmSeconds")

  /**
   * Capacity 50 is the exact length of the result: 21 characters of prefix, 28 of class name and 1
   * for the closing parenthesis.
   */
  public override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("RunningSettingsService.Patch").append(')')
  }

  /**
   * A repeated key overwrites the earlier value, because each branch only reassigns its local.
   */
  public override fun fromJson(reader: JsonReader): RunningSettingsService.Patch {
    var includeRunningWorkouts: Boolean? = null
    var runningExperience: RunningExperience? = null
    var runningFrequency: Int? = null
    var thresholdPaceMps: Speed? = null
    var duration5kmSeconds: Long? = null
    var duration10kmSeconds: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // This rejects an explicit JSON null for a required field. A key that is absent
            // altogether is caught after the loop instead, with a different error.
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
            // Nullable fields keep a JSON null as it is, so both null and an absent key give null
            // in the result.
            thresholdPaceMps = thresholdPaceMpsAdapter.fromJson(reader)
        }
        4 -> {
            duration5kmSeconds = durationSecondsAdapter.fromJson(reader)
        }
        5 -> {
            duration10kmSeconds = durationSecondsAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required local that is still null here means its key never appeared. missingProperty
    // reports both names, for example runningFrequency and nrOfRunningWorkoutsPerWeek.
    return RunningSettingsService.Patch(
        includeRunningWorkouts = includeRunningWorkouts ?: throw
            Util.missingProperty("includeRunningWorkouts", "includeRunningWorkouts", reader),
        runningExperience = runningExperience ?: throw
            Util.missingProperty("runningExperience", "runningExperience", reader),
        runningFrequency = runningFrequency ?: throw
            Util.missingProperty("runningFrequency", "nrOfRunningWorkoutsPerWeek", reader),
        thresholdPaceMps = thresholdPaceMps,
        duration5kmSeconds = duration5kmSeconds,
        duration10kmSeconds = duration10kmSeconds
    )
  }

  public override fun toJson(writer: JsonWriter, value_: RunningSettingsService.Patch?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each name call is followed by exactly one value write, as JsonWriter requires. For a null
    // duration, the Long adapter writes null, which the writer drops along with its name unless it
    // is set to serialize nulls.
    writer.beginObject()
    writer.name("includeRunningWorkouts")
    includeRunningWorkoutsAdapter.toJson(writer, value_.includeRunningWorkouts)
    writer.name("runningExperience")
    runningExperienceAdapter.toJson(writer, value_.runningExperience)
    writer.name("nrOfRunningWorkoutsPerWeek")
    runningFrequencyAdapter.toJson(writer, value_.runningFrequency)
    writer.name("thresholdPaceMps")
    thresholdPaceMpsAdapter.toJson(writer, value_.thresholdPaceMps)
    writer.name("fiveKmDurationSeconds")
    durationSecondsAdapter.toJson(writer, value_.duration5kmSeconds)
    writer.name("tenKmDurationSeconds")
    durationSecondsAdapter.toJson(writer, value_.duration10kmSeconds)
    writer.endObject()
  }
}
