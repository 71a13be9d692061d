/*
 * Converts a TrainingHistoryService.TrainingHistoryRequest to and from a JSON object with two
 * required string keys, startDate and endDate. Reading accepts the keys in any order and skips
 * unknown ones. It fails at once on an explicit null, and fails after the object closes if either
 * key was absent. Writing always emits both keys in that order.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [TrainingHistoryService.TrainingHistoryRequest].
 */
internal class TrainingHistoryService_TrainingHistoryRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrainingHistoryService.TrainingHistoryRequest>() {
    /**
     * Index 0 is startDate and index 1 is endDate, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("startDate", "endDate")

    /**
     * One String adapter serves both fields; the startDate label only appears in an adapter lookup
     * error.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "startDate")

    override fun fromJson(reader: JsonReader): TrainingHistoryService.TrainingHistoryRequest {
        var startDate: String? = null
        var endDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    startDate = stringAdapter.fromJson(reader)
                    if (startDate == null) {
                        throw Util.unexpectedNull("startDate", "startDate",
                                reader)
                    }
                }
                1 -> {
                    endDate = stringAdapter.fromJson(reader)
                    if (endDate == null) {
                        throw Util.unexpectedNull("endDate", "endDate", reader)
                    }
                }
            }
        }
        reader.endObject()
        // A key repeated in the input keeps its last value; a key never seen fails here with
        // missingProperty.
        return TrainingHistoryService.TrainingHistoryRequest(
                startDate = startDate ?: throw Util.missingProperty("startDate", "startDate", reader),
                endDate = endDate ?: throw Util.missingProperty("endDate", "endDate", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TrainingHistoryService.TrainingHistoryRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("startDate")
        stringAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        stringAdapter.toJson(writer, value_.endDate)
        writer.endObject()
    }

    /**
     * 67 is the exact length of the result: 21 characters of prefix, 45 of class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(67) {
            append("GeneratedJsonAdapter(").append("TrainingHistoryService.TrainingHistoryRequest")
                .append(')')
        }
}
