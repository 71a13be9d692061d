/*
 * Reads and writes ApiWorkoutBlock as a JSON object with the keys intervals and numRepeats.
 * Delegate adapters for the interval list and the repeat count are resolved once from the Moshi
 * given to the constructor. fromJson collects values into nullable locals in whatever order the
 * keys arrive, then rejects the object if either key was absent. toJson always writes both keys in
 * a fixed order.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkoutsServiceV2_ApiWorkoutBlockJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WorkoutsServiceV2.ApiWorkoutBlock>() {
    /**
     * The key order here fixes the indices selectName returns: 0 for intervals and 1 for
     * numRepeats, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("intervals", "numRepeats")

    private val intervalsAdapter:
            JsonAdapter<List<WorkoutsServiceV2.ApiWorkoutInterval>> =
            moshi.adapter<List<WorkoutsServiceV2.ApiWorkoutInterval>>(
    Types.newParameterizedType(
    MutableList::class.java,
    WorkoutsServiceV2.ApiWorkoutInterval::class.java)
    , emptySet(), "intervals")


    private val numRepeatsAdapter: JsonAdapter<Int> = moshi.adapter<Int>(
        Int::class.java, emptySet(), "numRepetitions")

    /**
     * A null local means its key has not been seen yet, and a repeated key overwrites the earlier
     * value. For example, {"numRepeats": 3, "x": 1} skips x, finishes the object, and then throws
     * because intervals is missing.
     */
    public override fun fromJson(reader: JsonReader): WorkoutsServiceV2.ApiWorkoutBlock {
        var intervals: List<WorkoutsServiceV2.ApiWorkoutInterval>? = null
        var numRepeats: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> intervals = intervalsAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull(
                        "intervals",
                        "intervals", reader)
                1 ->
                    numRepeats = numRepeatsAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull(
                            "numRepetitions",
                            "numRepeats", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, nested arrays or objects included, so
                    // the loop stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        // Presence is checked only after the object is fully consumed, so key order in the JSON
        // never matters.
        reader.endObject()
        if (intervals == null) {
            throw Util.missingProperty("intervals", "intervals", reader)
        }
        if (numRepeats == null) {
            throw Util.missingProperty("numRepetitions", "numRepeats", reader)
        }
        return WorkoutsServiceV2.ApiWorkoutBlock(
            intervals = intervals,
            numRepetitions = numRepeats
        )
    }

    /**
     * A null block is rejected outright. Both fields are non-null, so every object written has
     * both keys.
     */
    public override fun toJson(writer: JsonWriter,
                               value_: WorkoutsServiceV2.ApiWorkoutBlock?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("intervals")
        intervalsAdapter.toJson(writer, value_.intervals)
        writer.name("numRepeats")
        numRepeatsAdapter.toJson(writer, value_.numRepetitions)
        writer.endObject()
    }

    public override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("WorkoutsServiceV2.ApiWorkoutBlock")
            .append(')')
    }
}
