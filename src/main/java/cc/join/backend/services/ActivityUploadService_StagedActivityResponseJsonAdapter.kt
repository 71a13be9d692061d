/*
 * Converts a StagedActivityResponse to and from a JSON object with ten keys. Four of them are
 * required: the staged activity id, the expected RPE, and the two planned-activity flags. The
 * other six are integer metrics that may be null or missing. fromJson collects the values by key,
 * then builds the response and reports the first required field that is absent. toJson writes all
 * ten keys in the same fixed order as the options list. The StagedActivityId and Rpe adapters come
 * from the supplied Moshi at construction, so a Moshi that cannot provide them makes the
 * constructor fail.
 */
package cc.join.backend.services

import cc.join.Rpe
import cc.join.StagedActivityId
import cc.join.backend.services.ActivityUploadService.StagedActivityResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ActivityUploadService_StagedActivityResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StagedActivityResponse>() {
    /**
     * Each branch number in fromJson is the position of its key here, from stagedActivityId at 0
     * to isEligibleForPlannedActivity at 9. Adding a metric means inserting its name and
     * renumbering the later branches.
     */
    private val options = JsonReader.Options.of("stagedActivityId",
        "averageHeartRateBpm",
        "normalizedPowerWatts",
        "averagePowerWatts",
        "expectedRpe",
        "averageCadenceRpm",
        "estimatedDistanceMillimeters",
        "energyExpenditureKcal",
        "isSuggestedForPlannedActivity",
        "isEligibleForPlannedActivity",
    )

    private val stagedActivityIdAdapter = moshi.adapter<StagedActivityId>(StagedActivityId::class.java, emptySet(), "stagedActivityId")
    /**
     * A single boxed-Integer adapter is shared by all six optional metrics, so each metric accepts
     * a JSON null.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "averageHeartRateBpm")
    /**
     * Rpe comes from whatever adapter Moshi has registered for that type, and expectedRpe rejects
     * null in fromJson.
     */
    private val rpeAdapter = moshi.adapter<Rpe>(Rpe::class.java, emptySet(), "expectedRpe")
    /**
     * The two planned-activity flags share this adapter, and both reject null.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isSuggestedForPlannedActivity")

    override fun fromJson(reader: JsonReader): StagedActivityResponse {
        var stagedActivityId: StagedActivityId? = null
        var averageHeartRateBpm: Int? = null
        var normalizedPowerWatts: Int? = null
        var averagePowerWatts: Int? = null
        var expectedRpe: Rpe? = null
        var averageCadenceRpm: Int? = null
        var estimatedDistanceMillimeters: Int? = null
        var energyExpenditureKcal: Int? = null
        var isSuggestedForPlannedActivity: Boolean? = null
        var isEligibleForPlannedActivity: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The required fields turn a JSON null into a JsonDataException here, while the
                // optional metrics on the following branches simply store null.
                0 -> stagedActivityId = stagedActivityIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stagedActivityId", "stagedActivityId", reader)
                // If a metric key repeats, the last value wins, and a later null erases an earlier
                // number.
                1 -> averageHeartRateBpm = nullableIntAdapter.fromJson(reader)
                2 -> normalizedPowerWatts = nullableIntAdapter.fromJson(reader)
                3 -> averagePowerWatts = nullableIntAdapter.fromJson(reader)
                4 -> expectedRpe = rpeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedRpe", "expectedRpe", reader)
                5 -> averageCadenceRpm = nullableIntAdapter.fromJson(reader)
                6 -> estimatedDistanceMillimeters = nullableIntAdapter.fromJson(reader)
                7 -> energyExpenditureKcal = nullableIntAdapter.fromJson(reader)
                8 -> isSuggestedForPlannedActivity = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuggestedForPlannedActivity", "isSuggestedForPlannedActivity", reader)
                9 -> isEligibleForPlannedActivity = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEligibleForPlannedActivity", "isEligibleForPlannedActivity", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the unknown value as a whole keeps the reader in step with the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments follow the constructor's positional order. For example, an object with only
        // stagedActivityId, expectedRpe and both flags yields a response with all six metrics
        // null. If expectedRpe were omitted, the error would name it, because stagedActivityId is
        // checked first and is present.
        return StagedActivityResponse(
            stagedActivityId ?: throw Util.missingProperty("stagedActivityId", "stagedActivityId", reader),
            averageHeartRateBpm,
            normalizedPowerWatts,
            averagePowerWatts,
            expectedRpe ?: throw Util.missingProperty("expectedRpe", "expectedRpe", reader),
            averageCadenceRpm,
            estimatedDistanceMillimeters,
            energyExpenditureKcal,
            isSuggestedForPlannedActivity ?: throw Util.missingProperty("isSuggestedForPlannedActivity", "isSuggestedForPlannedActivity", reader),
            isEligibleForPlannedActivity ?: throw Util.missingProperty("isEligibleForPlannedActivity", "isEligibleForPlannedActivity", reader)
        )
    }

    override fun toJson(writer: JsonWriter, stagedActivityResponse: StagedActivityResponse?) {
        // A null response is refused, so a nullable use must be wrapped with nullSafe().
        if (stagedActivityResponse == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stagedActivityId")
        stagedActivityIdAdapter.toJson(writer, stagedActivityResponse.stagedActivityId)
        writer.name("averageHeartRateBpm")
        // Null metrics are handed to the writer as JSON nulls, and the writer's null-serialization
        // setting decides whether their keys appear.
        nullableIntAdapter.toJson(writer, stagedActivityResponse.averageHeartRateBpm)
        writer.name("normalizedPowerWatts")
        nullableIntAdapter.toJson(writer, stagedActivityResponse.normalizedPowerWatts)
        writer.name("averagePowerWatts")
        nullableIntAdapter.toJson(writer, stagedActivityResponse.averagePowerWatts)
        writer.name("expectedRpe")
        rpeAdapter.toJson(writer, stagedActivityResponse.expectedRpe)
        writer.name("averageCadenceRpm")
        nullableIntAdapter.toJson(writer, stagedActivityResponse.averageCadenceRpm)
        writer.name("estimatedDistanceMillimeters")
        nullableIntAdapter.toJson(writer, stagedActivityResponse.estimatedDistanceMillimeters)
        writer.name("energyExpenditureKcal")
        nullableIntAdapter.toJson(writer, stagedActivityResponse.energyExpenditureKcal)
        writer.name("isSuggestedForPlannedActivity")
        booleanAdapter.toJson(writer, stagedActivityResponse.isSuggestedForPlannedActivity)
        writer.name("isEligibleForPlannedActivity")
        booleanAdapter.toJson(writer, stagedActivityResponse.isEligibleForPlannedActivity)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ActivityUploadService.StagedActivityResponse)"
    }
}
