/*
 * Converts a Sample to and from JSON. It has two required integer offsets and three optional
 * integer readings: heart rate, power and cadence. fromJson collects the values by key and then
 * checks that both offsets were present. toJson always emits all five names in a fixed order and
 * hands null readings to the writer as nulls.
 */
package cc.join.backend.services

import cc.join.backend.services.ActivityUploadService.Sample
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActivityUploadService_SampleJsonAdapter(moshi: Moshi) : JsonAdapter<Sample>() {
    /**
     * The when branches in fromJson depend on this order: index 0 is offsetMilliseconds, index 4
     * is cadenceRpm.
     */
    private val options = JsonReader.Options.of("offsetMilliseconds",
            "workoutOffsetMilliseconds",
            "heartRateBpm",
            "powerWatts",
            "cadenceRpm")

    /**
     * This is the non-null Int adapter, shared by the two offset fields, which must never be null.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java,
            emptySet(), "offsetMilliseconds")

    /**
     * Int::class.javaObjectType requests the boxed Integer adapter, which accepts JSON null. The
     * three reading fields share it.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "heartRateBpm")

    override fun fromJson(reader: JsonReader): Sample {
        var offsetMilliseconds: Int? = null
        var workoutOffsetMilliseconds: Int? = null
        var heartRateBpm: Int? = null
        var powerWatts: Int? = null
        var cadenceRpm: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The offsets reject null, while the readings below store null as given. For the
                // readings, an explicit null and a missing key produce the same Sample.
                0 -> offsetMilliseconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offsetMilliseconds",
                        "offsetMilliseconds", reader)
                1 -> workoutOffsetMilliseconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workoutOffsetMilliseconds",
                        "workoutOffsetMilliseconds", reader)
                // A repeated key keeps its last value, so {"heartRateBpm":120,"heartRateBpm":null}
                // leaves heartRateBpm null.
                2 -> heartRateBpm = nullableIntAdapter.fromJson(reader)
                3 -> powerWatts = nullableIntAdapter.fromJson(reader)
                4 -> cadenceRpm = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"offsetMilliseconds":0,"workoutOffsetMilliseconds":500,"powerWatts":null}
        // becomes Sample(0, 500, null, null, null). If workoutOffsetMilliseconds were absent, this
        // line would throw instead.
        return Sample(offsetMilliseconds ?: throw Util.missingProperty("offsetMilliseconds",
                "offsetMilliseconds", reader),
                workoutOffsetMilliseconds ?: throw Util.missingProperty("workoutOffsetMilliseconds",
                        "workoutOffsetMilliseconds", reader),
                heartRateBpm,
                powerWatts,
                cadenceRpm)
    }

    override fun toJson(writer: JsonWriter, sample: Sample?) {
        if (sample == null) {
            // Writing a null Sample is refused here. A nullable use must go through nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offsetMilliseconds")
        intAdapter.toJson(writer, sample.offsetMilliseconds)
        writer.name("workoutOffsetMilliseconds")
        intAdapter.toJson(writer, sample.workoutOffsetMilliseconds)
        writer.name("heartRateBpm")
        // A null reading is passed to the writer as a JSON null. Whether the key then appears in
        // the output depends on the writer's null-serialization setting.
        nullableIntAdapter.toJson(writer, sample.heartRateBpm)
        writer.name("powerWatts")
        nullableIntAdapter.toJson(writer, sample.powerWatts)
        writer.name("cadenceRpm")
        nullableIntAdapter.toJson(writer, sample.cadenceRpm)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ActivityUploadService.Sample)"
    }
}
