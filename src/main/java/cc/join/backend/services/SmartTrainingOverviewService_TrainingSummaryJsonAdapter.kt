/*
 * Maps SmartTrainingOverviewService.TrainingSummary to and from JSON and renames three properties:
 * "progress" to progressPercentage, "static" to staticDetails and "readiness" to
 * trainingReadinessDetails. progress, daysToTarget, isPaused and static must each be present and
 * non-null, while readiness and menstrualCycle are optional. fromJson rejects an explicit null as
 * soon as each value is read. It checks for missing keys only after the whole object is consumed.
 * Both failures come from Moshi's Util helpers and carry the property name and the JSON name.
 */
package cc.join.backend.services

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SmartTrainingOverviewService_TrainingSummaryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SmartTrainingOverviewService.TrainingSummary>() {
    /**
     * Positions 0 to 5 line up with the when branches in fromJson. Positions 0 to 3 are the
     * required keys.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "progress",
            "daysToTarget",
            "isPaused",
            "static",
            "readiness",
            "menstrualCycle",
        )

    /**
     * One adapter is shared by the two integer fields. A primitive int cannot hold null, so
     * fromJson turns any null it returns into an error.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "progressPercentage",
        )

    /**
     * This primitive boolean adapter is used only for isPaused, and fromJson still guards its
     * result with unexpectedNull.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "isPaused",
        )

    /**
     * The adapter's type is nullable, but fromJson rejects both a JSON null and a missing "static"
     * key, so staticDetails is required in practice.
     */
    private val staticDetailsAdapter: JsonAdapter<SmartTrainingOverviewService.TrainingSummary.StaticDetails?> =
        moshi.adapter(
            SmartTrainingOverviewService.TrainingSummary.StaticDetails::class.java,
            emptySet(),
            "staticDetails",
        )

    private val trainingReadinessDetailsAdapter:
        JsonAdapter<SmartTrainingOverviewService.TrainingSummary.TrainingReadinessDetails?> =
        moshi.adapter(
            SmartTrainingOverviewService.TrainingSummary.TrainingReadinessDetails::class.java,
            emptySet(),
            "trainingReadinessDetails",
        )

    private val menstrualCycleAdapter: JsonAdapter<SmartTrainingOverviewService.TrainingSummary.MenstrualCycle?> =
        moshi.adapter(
            SmartTrainingOverviewService.TrainingSummary.MenstrualCycle::class.java,
            emptySet(),
            "menstrualCycle",
        )

    override fun fromJson(
        reader: JsonReader,
    ): SmartTrainingOverviewService.TrainingSummary {
        reader.beginObject()

        // The locals start as null, so after the loop null means the key was never seen. That is
        // how the missing-property checks below tell an absent key from a read value.
        var progressPercentage: Int? = null
        var daysToTarget: Int? = null
        var isPaused: Boolean? = null
        var staticDetails: SmartTrainingOverviewService.TrainingSummary.StaticDetails? = null
        var trainingReadinessDetails:
            SmartTrainingOverviewService.TrainingSummary.TrainingReadinessDetails? = null
        var menstrualCycle: SmartTrainingOverviewService.TrainingSummary.MenstrualCycle? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under "progress" fails here at once, and the error names both
                // progressPercentage and the JSON key progress.
                0 ->
                    progressPercentage =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "progressPercentage",
                            "progress",
                            reader,
                        )

                1 ->
                    daysToTarget =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "daysToTarget",
                            "daysToTarget",
                            reader,
                        )

                2 ->
                    isPaused =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isPaused",
                            "isPaused",
                            reader,
                        )

                3 ->
                    staticDetails =
                        staticDetailsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "staticDetails",
                            "static",
                            reader,
                        )

                // There is no null check here: a JSON null or an absent "readiness" just leaves
                // the property null.
                4 -> trainingReadinessDetails = trainingReadinessDetailsAdapter.fromJson(reader)

                5 -> menstrualCycle = menstrualCycleAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the required-field checks, so a missing key is reported only
        // after the reader has consumed the whole object.
        reader.endObject()
        // Example: {"progress":40,"isPaused":false,"static":{}} gets through the loop but fails
        // here on daysToTarget. The checks run in argument order, so only the first missing
        // property is reported.
        return SmartTrainingOverviewService.TrainingSummary(
            progressPercentage =
                progressPercentage ?: throw
                Util.missingProperty("progressPercentage", "progress", reader),
            daysToTarget =
                daysToTarget ?: throw
                Util
                    .missingProperty("daysToTarget", "daysToTarget", reader),
            isPaused =
                isPaused ?: throw
                Util
                    .missingProperty("isPaused", "isPaused", reader),
            staticDetails =
                staticDetails ?: throw
                Util
                    .missingProperty("staticDetails", "static", reader),
            trainingReadinessDetails = trainingReadinessDetails,
            menstrualCycle = menstrualCycle,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: SmartTrainingOverviewService.TrainingSummary?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All six keys are always written in options order. A null readiness or menstrualCycle
        // goes to its nullable adapter, and the writer's serializeNulls setting decides whether it
        // appears.
        writer.beginObject()
        writer.name("progress")
        intAdapter.toJson(writer, value.progressPercentage)
        writer.name("daysToTarget")
        intAdapter.toJson(writer, value.daysToTarget)
        writer.name("isPaused")
        booleanAdapter.toJson(writer, value.isPaused)
        writer.name("static")
        staticDetailsAdapter.toJson(writer, value.staticDetails)
        writer.name("readiness")
        trainingReadinessDetailsAdapter.toJson(writer, value.trainingReadinessDetails)
        writer.name("menstrualCycle")
        menstrualCycleAdapter.toJson(writer, value.menstrualCycle)
        writer.endObject()
    }

    /**
     * 66 = 21 + 44 + 1, the exact length of the returned text.
     */
    override fun toString(): String =
        buildString(66) {
            append("GeneratedJsonAdapter(")
            append("SmartTrainingOverviewService.TrainingSummary")
            append(')')
        }
}
