/*
 * Converts a planned ride between a JSON object and
 * SmartTrainingOverviewService.PlannedActivity.Ride, mapping the JSON key "title" to the Kotlin
 * property name. Reading walks the object once, keeps the last "title" seen and skips every other
 * key. Writing always emits exactly one "title" entry.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SmartTrainingOverviewService_PlannedActivity_RideJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SmartTrainingOverviewService.PlannedActivity.Ride>() {
    /**
     * There is only index 0, so selectName returns 0 for "title" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title")

    /**
     * The String adapter is fetched from Moshi once, in the constructor. The third argument "name"
     * only labels the lookup in Moshi's error messages; it is not the JSON key.
     */
    private val titleAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    override fun fromJson(reader: JsonReader): SmartTrainingOverviewService.PlannedActivity.Ride {
        reader.beginObject()

        var title: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> title = titleAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing "title" and a JSON null both give name = null, so no field is required.
        return SmartTrainingOverviewService.PlannedActivity.Ride(name = title)
    }

    override fun toJson(
        writer: JsonWriter,
        value: SmartTrainingOverviewService.PlannedActivity.Ride?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("title")
        titleAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    /**
     * The capacity 71 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 49 for
     * the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(71) {
            append("GeneratedJsonAdapter(")
            append("SmartTrainingOverviewService.PlannedActivity.Ride")
            append(')')
        }
}
