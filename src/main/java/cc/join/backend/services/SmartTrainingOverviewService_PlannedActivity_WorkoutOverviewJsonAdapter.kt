/*
 * Reads and writes SmartTrainingOverviewService.PlannedActivity.WorkoutOverview as a JSON object
 * with one optional "name" key, which maps to the property of the same name. fromJson skips extra
 * keys. toJson throws on a null value unless the adapter is wrapped with nullSafe().
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SmartTrainingOverviewService_PlannedActivity_WorkoutOverviewJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SmartTrainingOverviewService.PlannedActivity.WorkoutOverview>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name")

    private val nameAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    override fun fromJson(reader: JsonReader): SmartTrainingOverviewService.PlannedActivity.WorkoutOverview {
        reader.beginObject()

        var name: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "name" key overwrites the earlier value, so {"name":"A","name":"B"}
                // reads as name = "B".
                0 -> name = nameAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SmartTrainingOverviewService.PlannedActivity.WorkoutOverview(name = name)
    }

    override fun toJson(
        writer: JsonWriter,
        value: SmartTrainingOverviewService.PlannedActivity.WorkoutOverview?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("name")
        // A null name is passed to the String adapter. Whether the writer then writes null or
        // drops the key depends on its serializeNulls setting.
        nameAdapter.toJson(writer, value.name)
        writer.endObject()
    }

    /**
     * 82 = 21 characters of prefix + 60 of type name + 1 closing parenthesis, so the builder never
     * grows.
     */
    override fun toString(): String =
        buildString(82) {
            append("GeneratedJsonAdapter(")
            append("SmartTrainingOverviewService.PlannedActivity.WorkoutOverview")
            append(')')
        }
}
