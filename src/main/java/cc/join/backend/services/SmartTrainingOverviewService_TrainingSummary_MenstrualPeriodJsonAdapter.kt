/*
 * Reads and writes SmartTrainingOverviewService.TrainingSummary.MenstrualPeriod as an object with
 * optional "startDate" and "endDate" keys. One LocalDate adapter taken from the Moshi instance
 * parses both. Dates pass through unchanged: either may be null, and neither key is required.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.time.LocalDate

internal class SmartTrainingOverviewService_TrainingSummary_MenstrualPeriodJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SmartTrainingOverviewService.TrainingSummary.MenstrualPeriod>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "startDate",
            "endDate",
        )

    /**
     * Moshi's built-in adapters do not cover java.time types, so the Moshi given to the
     * constructor must already hold a LocalDate adapter, or this lookup fails when the adapter is
     * created. The "startDate" label also applies to endDate because the instance is shared.
     */
    private val dateAdapter: JsonAdapter<LocalDate?> =
        moshi.adapter(
            LocalDate::class.java,
            emptySet(),
            "startDate",
        )

    override fun fromJson(
        reader: JsonReader,
    ): SmartTrainingOverviewService.TrainingSummary.MenstrualPeriod {
        reader.beginObject()

        var startDate: LocalDate? = null
        var endDate: LocalDate? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> startDate = dateAdapter.fromJson(reader)

                // An endDate earlier than startDate, or an endDate without a startDate, is
                // accepted as it is.
                1 -> endDate = dateAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SmartTrainingOverviewService.TrainingSummary.MenstrualPeriod(
            startDate = startDate,
            endDate = endDate,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SmartTrainingOverviewService.TrainingSummary.MenstrualPeriod?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Both keys are always written, start date first. Null dates are left to the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("startDate")
        dateAdapter.toJson(writer, value.startDate)
        writer.name("endDate")
        dateAdapter.toJson(writer, value.endDate)
        writer.endObject()
    }

    /**
     * 82 = 21 + 60 + 1, the exact length of the returned text.
     */
    override fun toString(): String =
        buildString(82) {
            append("GeneratedJsonAdapter(")
            append("SmartTrainingOverviewService.TrainingSummary.MenstrualPeriod")
            append(')')
        }
}
