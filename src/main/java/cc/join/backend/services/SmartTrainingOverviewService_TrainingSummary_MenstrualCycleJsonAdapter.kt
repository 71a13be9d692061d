/*
 * Converts SmartTrainingOverviewService.TrainingSummary.MenstrualCycle to and from a JSON object
 * with three optional keys: "discomfort", "flow" and "currentPeriod". The two cc.join types and
 * the nested period each use the adapter Moshi resolves for that type in the constructor, so their
 * JSON form is decided there, not here. Nothing is required: absent keys and JSON nulls both
 * become null properties, and unknown keys are skipped.
 */
package cc.join.backend.services

import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SmartTrainingOverviewService_TrainingSummary_MenstrualCycleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SmartTrainingOverviewService.TrainingSummary.MenstrualCycle>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "discomfort",
            "flow",
            "currentPeriod",
        )

    /**
     * The JSON spelling of a MenstrualDiscomfort value is whatever the Moshi instance's adapter
     * for that type reads and writes.
     */
    private val discomfortAdapter: JsonAdapter<MenstrualDiscomfort?> =
        moshi.adapter(
            MenstrualDiscomfort::class.java,
            emptySet(),
            "discomfort",
        )

    private val flowAdapter: JsonAdapter<MenstrualFlow?> =
        moshi.adapter(
            MenstrualFlow::class.java,
            emptySet(),
            "flow",
        )

    /**
     * The nested period adapter is resolved once per instance, so fromJson and toJson reuse it.
     */
    private val currentPeriodAdapter: JsonAdapter<SmartTrainingOverviewService.TrainingSummary.MenstrualPeriod?> =
        moshi.adapter(
            SmartTrainingOverviewService.TrainingSummary.MenstrualPeriod::class.java,
            emptySet(),
            "currentPeriod",
        )

    override fun fromJson(
        reader: JsonReader,
    ): SmartTrainingOverviewService.TrainingSummary.MenstrualCycle {
        reader.beginObject()

        var discomfort: MenstrualDiscomfort? = null
        var flow: MenstrualFlow? = null
        var currentPeriod:
            SmartTrainingOverviewService.TrainingSummary.MenstrualPeriod? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> discomfort = discomfortAdapter.fromJson(reader)

                1 -> flow = flowAdapter.fromJson(reader)

                // The period adapter consumes the whole nested object under "currentPeriod", which
                // leaves the reader at the next key of this object.
                2 -> currentPeriod = currentPeriodAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {} gives a cycle with all three properties null, and so does
        // {"currentPeriod":null}.
        return SmartTrainingOverviewService.TrainingSummary.MenstrualCycle(
            discomfort = discomfort,
            flow = flow,
            currentPeriod = currentPeriod,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SmartTrainingOverviewService.TrainingSummary.MenstrualCycle?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in options order. A null property goes to its nullable adapter, and the
        // writer's serializeNulls setting decides whether the key appears.
        writer.beginObject()
        writer.name("discomfort")
        discomfortAdapter.toJson(writer, value.discomfort)
        writer.name("flow")
        flowAdapter.toJson(writer, value.flow)
        writer.name("currentPeriod")
        currentPeriodAdapter.toJson(writer, value.currentPeriod)
        writer.endObject()
    }

    /**
     * 81 = 21 + 59 + 1, the exact length of the returned text.
     */
    override fun toString(): String =
        buildString(81) {
            append("GeneratedJsonAdapter(")
            append("SmartTrainingOverviewService.TrainingSummary.MenstrualCycle")
            append(')')
        }
}
