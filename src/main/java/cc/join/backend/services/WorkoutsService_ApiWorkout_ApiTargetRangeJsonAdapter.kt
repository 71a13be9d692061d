/*
 * Reads and writes WorkoutsService.ApiWorkout.ApiTargetRange as a JSON object with low, high,
 * target and unit keys. Three delegate adapters cover the four values, because target shares the
 * double adapter used for low. fromJson collects values as the keys arrive, in any order, and
 * builds the range after the object closes. low, target and unit are required, while high is
 * optional.
 */
package cc.join.backend.services

import cc.join.backend.services.WorkoutsService.ApiWorkout.ApiTargetRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WorkoutsService_ApiWorkout_ApiTargetRangeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiTargetRange>() {
    private val options: Options = Options.of(
        "low",
        "high",
        "target",
        "unit"
    )

    /**
     * Requested for Kotlin's Double class, which maps to the primitive double. It is reused for
     * target as well as for low.
     */
    private val lowAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.java,
            emptySet(),
            "low"
        )

    /**
     * Uses the boxed Double type so that high can hold null.
     */
    private val highAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "high"
        )

    private val unitAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "unit"
        )

    public override fun fromJson(reader: JsonReader): ApiTargetRange {
        var low: Double? = null
        var high: Double? = null
        var target: Double? = null
        var unit: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> low =
                    lowAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "low",
                            "low",
                            reader
                        )

                // high takes no null check, so a JSON null or a missing key leaves it null. The
                // other three fail on null here and on absence at construction.
                1 -> high = highAdapter.fromJson(reader)
                2 -> target =
                    lowAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "target",
                            "target",
                            reader
                        )

                3 -> unit =
                    unitAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "unit",
                            "unit",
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

        // An object with low 1.0, target 2.0 and a unit, but no high key, builds with high null.
        // An object lacking unit throws missingProperty naming unit.
        return ApiTargetRange(
            low ?: throw Util.missingProperty("low", "low", reader),
            high,
            target ?: throw Util.missingProperty("target", "target", reader),
            unit ?: throw Util.missingProperty("unit", "unit", reader)
        )
    }

    /**
     * Writes all four keys in options order, including high when it is null.
     */
    public override fun toJson(writer: JsonWriter, range: ApiTargetRange?) {
        if (range == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("low")
        lowAdapter.toJson(writer, range.low)
        writer.name("high")
        highAdapter.toJson(writer, range.high)
        writer.name("target")
        lowAdapter.toJson(writer, range.target)
        writer.name("unit")
        unitAdapter.toJson(writer, range.unit)
        writer.endObject()
    }

    public override fun toString(): String {
        // 63 is the exact output length: 21 for the prefix, 41 for the type name and 1 for the
        // closing parenthesis.
        val sb = StringBuilder(63)
        sb.append("GeneratedJsonAdapter(").append("WorkoutsService.ApiWorkout.ApiTargetRange").append(')')
        return sb.toString()
    }
}
