/*
 * Reads and writes WorkoutsService.ApiWorkout.Block as a JSON object holding a list of intervals
 * and a repeat count. The intervals list goes to an adapter that Moshi builds for List<Interval>,
 * so each interval's format comes from the Interval adapter. Both values are required. The JSON
 * key numRepeats corresponds to the property numRepetitions.
 */
package cc.join.backend.services

import cc.join.backend.services.WorkoutsService.ApiWorkout.Block
import cc.join.backend.services.WorkoutsService.ApiWorkout.Block.Interval
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkoutsService_ApiWorkout_BlockJsonAdapter(moshi: Moshi) :
    JsonAdapter<Block>() {
    private val options: Options = Options.of(
        "intervals",
        "numRepeats"
    )

    /**
     * Parameterized as List<Interval> so that Moshi knows the element type when it resolves the
     * list adapter.
     */
    private val intervalsAdapter: JsonAdapter<List<Interval>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Interval::class.java),
            emptySet(),
            "intervals"
        )

    private val numRepetitionsAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "numRepetitions"
        )

    public override fun fromJson(reader: JsonReader): Block {
        var intervals: List<Interval>? = null
        var numRepetitions: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> intervals = intervalsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "intervals",
                        "intervals",
                        reader
                    )

                // The count is read under the JSON name numRepeats. Error messages report
                // numRepetitions first and numRepeats second, so either name can be traced.
                1 -> numRepetitions = numRepetitionsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "numRepetitions",
                        "numRepeats",
                        reader
                    )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An object with intervals but no numRepeats, or the reverse, fails here with
        // missingProperty. An empty intervals array passes, since only presence is checked.
        return Block(
            intervals ?: throw Util.missingProperty("intervals", "intervals", reader),
            numRepetitions ?: throw Util.missingProperty("numRepetitions", "numRepeats", reader)
        )
    }

    /**
     * Throws on a null block. Otherwise both keys are always written, with the count under its
     * JSON name numRepeats rather than the property name.
     */
    public override fun toJson(writer: JsonWriter, block: Block?) {
        if (block == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("intervals")
        intervalsAdapter.toJson(writer, block.intervals)
        writer.name("numRepeats")
        numRepetitionsAdapter.toJson(writer, block.numRepetitions)
        writer.endObject()
    }

    public override fun toString(): String {
        // 54 matches the output length: 21 for the prefix, 32 for the type name and 1 for the
        // closing parenthesis.
        val sb = StringBuilder(54)
        sb.append("GeneratedJsonAdapter(").append("WorkoutsService.ApiWorkout.Block").append(')')
        return sb.toString()
    }
}
