/*
 * Reads and writes one block of a workout: a list of intervals repeated a given number of times.
 * The list goes through an adapter for List<Interval> built with Types.newParameterizedType, so
 * Moshi must also be able to supply an adapter for Interval.
 */
package cc.join.backend.services

import cc.join.backend.services.WorkoutsServiceV3.ApiWorkout.Block
import cc.join.backend.services.WorkoutsServiceV3.ApiWorkout.Block.Interval
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The JSON key "numRepeats" maps to the property numRepetitions; both fields are required.
 */
class WorkoutsServiceV3_ApiWorkout_BlockJsonAdapter(moshi: Moshi) : JsonAdapter<Block>() {
  /**
   * Index 0 is intervals and 1 is numRepeats, matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("intervals", "numRepeats")

  private val intervalsAdapter: JsonAdapter<List<Interval>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, Interval::class.java), emptySet(), "intervals")

  /**
   * Requested for the primitive int, so a null numRepeats fails instead of becoming a default.
   */
  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "numRepetitions")

  override fun toString(): String = "GeneratedJsonAdapter(WorkoutsServiceV3.ApiWorkout.Block)"

  override fun fromJson(reader: JsonReader): Block {
    var intervals: List<Interval>? = null
    var numRepetitions: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> intervals = intervalsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("intervals", "intervals", reader)
        // Error messages name both sides: the property numRepetitions and the JSON key numRepeats.
        1 -> numRepetitions = intAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("numRepetitions", "numRepeats", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Neither field has a default, so a block without either key throws missingProperty. An empty
    // intervals array is still accepted as an empty list.
    return Block(
        intervals = intervals ?: throw Util.missingProperty("intervals", "intervals", reader),
        numRepetitions = numRepetitions
            ?: throw Util.missingProperty("numRepetitions", "numRepeats", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Block?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("intervals")
    intervalsAdapter.toJson(writer, value_.intervals)
    // Written back under numRepeats, not the property name, so the output reads back through
    // fromJson.
    writer.name("numRepeats")
    intAdapter.toJson(writer, value_.numRepetitions)
    writer.endObject()
  }
}
