/*
 * Converts the JSON object behind PlannedActivity in both directions and hands each of its three
 * members to the adapter that Moshi supplies for that member's type. The constructor resolves
 * those delegates once from the given Moshi. fromJson walks the object's keys against the options
 * table and keeps what each delegate returns. toJson writes the same three keys back in a fixed
 * order.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SmartTrainingOverviewService_PlannedActivityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SmartTrainingOverviewService.PlannedActivity>() {
  /**
   * The order of these names matters, because selectName returns 0 for "ride", 1 for "quickRide"
   * and 2 for "workout", and the branches in fromJson use those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ride", "quickRide", "workout")

  private val rideAdapter: JsonAdapter<SmartTrainingOverviewService.PlannedActivity.Ride> =
      moshi.adapter(SmartTrainingOverviewService.PlannedActivity.Ride::class.java, emptySet(), "ride")

  private val quickRideAdapter: JsonAdapter<SmartTrainingOverviewService.PlannedActivity.QuickRide> =
        moshi.adapter(SmartTrainingOverviewService.PlannedActivity.QuickRide::class.java, emptySet(), "quickRide")

  private val workoutAdapter: JsonAdapter<SmartTrainingOverviewService.PlannedActivity.WorkoutOverview> =
              moshi.adapter(SmartTrainingOverviewService.PlannedActivity.WorkoutOverview::class.java, emptySet(), "workoutOverview")

  public override fun fromJson(reader: JsonReader): SmartTrainingOverviewService.PlannedActivity {
    reader.beginObject()
    var ride: SmartTrainingOverviewService.PlannedActivity.Ride? = null
    var quickRide: SmartTrainingOverviewService.PlannedActivity.QuickRide? = null
    var workout: SmartTrainingOverviewService.PlannedActivity.WorkoutOverview? = null
    // A key repeated in the input overwrites the earlier value, and a key that never appears
    // leaves its member null. An empty object {} therefore yields a PlannedActivity with all three
    // members null.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          ride = rideAdapter.fromJson(reader)
        }
        1 -> {
          quickRide = quickRideAdapter.fromJson(reader)
        }
        2 -> {
            workout = workoutAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader at the next key, so fields
          // this model does not know are ignored rather than failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SmartTrainingOverviewService.PlannedActivity(
        ride = ride,
        quickRide =quickRide,
        workoutOverview =workout
    )
  }

  public override fun toJson(writer: JsonWriter, value: SmartTrainingOverviewService.PlannedActivity?):
      Unit {
    // A null PlannedActivity is rejected here; it can only be written through a nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are always written in the order ride, quickRide, workout, whatever order they were read
    // in.
    writer.beginObject()
    writer.name("ride")
    rideAdapter.toJson(writer, value.ride)
    writer.name("quickRide")
    quickRideAdapter.toJson(writer, value.quickRide)
    writer.name("workout")
    workoutAdapter.toJson(writer, value.workoutOverview)
    writer.endObject()
  }

  public override fun toString(): String =
      buildString(66) {
          append("GeneratedJsonAdapter(")
          append("SmartTrainingOverviewService.PlannedActivity")
          append(')')
      }
}
