/*
 * Converts between JSON and TrainingHistoryDetailService.Response.ApiAnalysis, an object of six
 * optional values. fromJson maps the JSON key "total" to the workoutScore field and four other
 * keys to ApiExecution values, all through one shared adapter. It decodes "zones" as a list of
 * ApiZone. Nothing is required here: an absent key or a JSON null simply leaves the field null,
 * unknown keys are skipped, and toJson writes all six keys back under the same names.
 */
package cc.join.backend.services

import cc.join.WorkoutScore
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiAnalysis
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiAnalysis.ApiExecution
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiAnalysis.ApiZone
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class TrainingHistoryDetailService_Response_ApiAnalysisJsonAdapter(moshi: Moshi) :
    JsonAdapter<TrainingHistoryDetailService.Response.ApiAnalysis>() {
    /**
     * The index of each key here is what selectName returns; index 0 is "total", which fills
     * workoutScore, so the key names and the field names differ for that entry.
     */
    private val `options`: JsonReader.Options = JsonReader.Options.of("total", "totalDuration", "trainingLoad", "intensityFactor", "rpe", "zones")

    /**
     * "workoutScore" is only the name given to moshi.adapter; in the JSON text the value is read
     * from and written to the key "total".
     */
    private val nullableWorkoutScoreAdapter: JsonAdapter<WorkoutScore?> = moshi.adapter(WorkoutScore::class.java, emptySet(), "workoutScore")

    /**
     * One adapter handles totalDuration, trainingLoad, intensityFactor and rpe because all four
     * share the ApiExecution type.
     */
    private val nullableApiExecutionAdapter: JsonAdapter<ApiExecution?> = moshi.adapter(ApiExecution::class.java, emptySet(), "totalDuration")

    /**
     * The element type is kept through a parameterized List<ApiZone> type, so Moshi decodes each
     * array element as an ApiZone rather than as a plain map.
     */
    private val nullableListOfApiZoneAdapter:
            JsonAdapter<List<TrainingHistoryDetailService.Response.ApiAnalysis.ApiZone>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiZone::class.java), emptySet(), "zones")

    public override fun fromJson(reader: JsonReader): ApiAnalysis {
        var workoutScore: WorkoutScore? = null
        var totalDuration: ApiExecution? = null
        var trainingLoad: ApiExecution? = null
        var intensityFactor: ApiExecution? = null
        var rpe: ApiExecution? = null
        var zones: List<ApiZone>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No branch checks for null, so an explicit JSON null and a missing key both leave
                // the field as null; a repeated key keeps the last value read.
                0 -> workoutScore = nullableWorkoutScoreAdapter.fromJson(reader)
                1 -> totalDuration = nullableApiExecutionAdapter.fromJson(reader)
                2 -> trainingLoad = nullableApiExecutionAdapter.fromJson(reader)
                3 -> intensityFactor = nullableApiExecutionAdapter.fromJson(reader)
                4 -> rpe = nullableApiExecutionAdapter.fromJson(reader)
                5 -> zones = nullableListOfApiZoneAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Unlike the parent Response adapter, no presence checks follow the loop: an empty object
        // {} yields an ApiAnalysis whose six fields are all null.
        reader.endObject()
        return ApiAnalysis(
            workoutScore = workoutScore,
            totalDuration = totalDuration,
            trainingLoad = trainingLoad,
            intensityFactor = intensityFactor,
            rpe = rpe,
            zones = zones
        )
    }

    /**
     * A null ApiAnalysis is refused instead of written as JSON null; the parent adapter gets one
     * that may be null, so that adapter is where such values are handled.
     */
    public override fun toJson(writer: JsonWriter, analysis: ApiAnalysis?) {
        if (analysis == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // workoutScore goes out under "total", the same key fromJson reads at index 0, which keeps
        // write and read symmetric.
        writer.name("total")
        nullableWorkoutScoreAdapter.toJson(writer, analysis.workoutScore)

        writer.name("totalDuration")
        nullableApiExecutionAdapter.toJson(writer, analysis.totalDuration)

        writer.name("trainingLoad")
        nullableApiExecutionAdapter.toJson(writer, analysis.trainingLoad)

        writer.name("intensityFactor")
        nullableApiExecutionAdapter.toJson(writer, analysis.intensityFactor)

        writer.name("rpe")
        nullableApiExecutionAdapter.toJson(writer, analysis.rpe)

        writer.name("zones")
        nullableListOfApiZoneAdapter.toJson(writer, analysis.zones)

        writer.endObject()
    }

    /**
     * The capacity of 71 is the exact final length: 21 characters of prefix, 49 of type name and 1
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(71) { append("GeneratedJsonAdapter(").append("TrainingHistoryDetailService.Response.ApiAnalysis")
        .append(')') }
}
