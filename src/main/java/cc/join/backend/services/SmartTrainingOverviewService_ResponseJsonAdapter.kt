/*
 * Maps the top-level overview response object to SmartTrainingOverviewService.Response and hands
 * each nested value to the adapter Moshi supplies for its type. The four JSON keys are matched by
 * their position in options. Each position is tied to one when branch in fromJson, so reordering
 * options means renumbering those branches. Every field is optional: a missing key or a JSON null
 * leaves the property null, and unknown keys are skipped.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class SmartTrainingOverviewService_ResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SmartTrainingOverviewService.Response>() {
    /**
     * Index order matters: 0 is "planned", 1 "isFeedbackPending", 2 "isTrainingPlanComplete" and 3
     * "trainingSummary", matching the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "planned",
            "isFeedbackPending",
            "isTrainingPlanComplete",
            "trainingSummary",
        )

    /**
     * The JSON key is "planned" but the property is plannedActivity. The third argument only
     * labels Moshi's lookup for error messages.
     */
    private val plannedActivityAdapter: JsonAdapter<SmartTrainingOverviewService.PlannedActivity?> =
        moshi.adapter(
            SmartTrainingOverviewService.PlannedActivity::class.java,
            emptySet(),
            "plannedActivity",
        )

    /**
     * Boolean's boxed type is used, so a JSON null yields null instead of failing. This one
     * instance serves both boolean fields, which is why its label names only one of them.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "isFeedbackPending",
        )

    private val trainingSummaryAdapter: JsonAdapter<SmartTrainingOverviewService.TrainingSummary?> =
        moshi.adapter(
            SmartTrainingOverviewService.TrainingSummary::class.java,
            emptySet(),
            "trainingSummary",
        )

    override fun fromJson(reader: JsonReader): SmartTrainingOverviewService.Response {
        reader.beginObject()

        var plannedActivity: SmartTrainingOverviewService.PlannedActivity? = null
        var isFeedbackPending: Boolean? = null
        var isTrainingPlanComplete: Boolean? = null
        var trainingSummary: SmartTrainingOverviewService.TrainingSummary? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> plannedActivity = plannedActivityAdapter.fromJson(reader)
                1 -> isFeedbackPending = booleanAdapter.fromJson(reader)
                2 -> isTrainingPlanComplete = booleanAdapter.fromJson(reader)
                // The nested summary is parsed by whatever adapter Moshi resolved for
                // TrainingSummary. Any exception it throws is not caught here and aborts the whole
                // read.
                3 -> trainingSummary = trainingSummaryAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return SmartTrainingOverviewService.Response(
            plannedActivity = plannedActivity,
            isFeedbackPending = isFeedbackPending,
            isTrainingPlanComplete = isTrainingPlanComplete,
            trainingSummary = trainingSummary,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SmartTrainingOverviewService.Response?
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are always written, all four, in the same order as options. Null properties are
        // handed to the nested adapters, and the writer's serializeNulls setting decides whether
        // they appear.
        writer.beginObject()
        writer.name("planned")
        plannedActivityAdapter.toJson(writer, value.plannedActivity)
        writer.name("isFeedbackPending")
        booleanAdapter.toJson(writer, value.isFeedbackPending)
        writer.name("isTrainingPlanComplete")
        booleanAdapter.toJson(writer, value.isTrainingPlanComplete)
        writer.name("trainingSummary")
        trainingSummaryAdapter.toJson(writer, value.trainingSummary)
        writer.endObject()
    }

    /**
     * 59 = 21 + 37 + 1, the exact length of the returned text.
     */
    override fun toString(): String =
        buildString(59) {
            append("GeneratedJsonAdapter(")
            append("SmartTrainingOverviewService.Response")
            append(')')
        }
}
