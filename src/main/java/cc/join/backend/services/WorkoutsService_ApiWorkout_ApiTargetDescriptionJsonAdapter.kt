/*
 * Reads and writes WorkoutsService.ApiWorkout.ApiTargetDescription as a JSON object holding an
 * absolute and a relative target range. Both keys use delegates that Moshi supplies for
 * ApiTargetRange, so the range's own JSON format is decided by that adapter. Here relative is
 * required, while absolute may be absent or null.
 */
package cc.join.backend.services

import cc.join.backend.services.WorkoutsService.ApiWorkout.ApiTargetDescription
import cc.join.backend.services.WorkoutsService.ApiWorkout.ApiTargetRange
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WorkoutsService_ApiWorkout_ApiTargetDescriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiTargetDescription>() {
    private val options: Options = Options.of(
        "absolute",
        "relative"
    )

    /**
     * Typed as nullable because absolute is optional. The same ApiTargetRange type is requested as
     * for relative, so both keys share one JSON format.
     */
    private val absoluteAdapter: JsonAdapter<ApiTargetRange?> =
        moshi.adapter(
            ApiTargetRange::class.java,
            emptySet(),
            "absolute"
        )

    private val relativeAdapter: JsonAdapter<ApiTargetRange> =
        moshi.adapter(
            ApiTargetRange::class.java,
            emptySet(),
            "relative"
        )

    public override fun fromJson(reader: JsonReader): ApiTargetDescription {
        var absolute: ApiTargetRange? = null
        var relative: ApiTargetRange? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here, so a JSON null or a missing absolute key leaves
                // absolute null.
                0 -> absolute = absoluteAdapter.fromJson(reader)
                1 -> relative = relativeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "relative",
                        "relative",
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

        // relative is the only property that must be present; without it, construction fails with
        // missingProperty naming relative.
        return ApiTargetDescription(
            absolute,
            relative ?: throw Util.missingProperty("relative", "relative", reader)
        )
    }

    public override fun toJson(
        writer: JsonWriter,
        description: ApiTargetDescription?
    ) {
        if (description == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("absolute")
        absoluteAdapter.toJson(writer, description.absolute)
        writer.name("relative")
        relativeAdapter.toJson(writer, description.relative)
        writer.endObject()
    }

    public override fun toString(): String {
        // 69 is the exact output length: 21 prefix characters, 47 for the type name and 1 for the
        // closing parenthesis.
        val sb = StringBuilder(69)
        sb.append("GeneratedJsonAdapter(").append("WorkoutsService.ApiWorkout.ApiTargetDescription").append(')')
        return sb.toString()
    }
}
