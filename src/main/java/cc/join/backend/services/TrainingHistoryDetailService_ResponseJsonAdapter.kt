/*
 * Converts between JSON and TrainingHistoryDetailService.Response, a thirteen-key object
 * describing one training history item. fromJson reads the keys in any order, looks each one up in
 * the options table, and decodes it with a per-type adapter; several adapters are shared by fields
 * of the same type. Five fields (date, sportType, itemType, metrics, isFeedbackEditable) are
 * required and non-null, and the rest may be absent or null. The analysis field travels under the
 * JSON key "workoutScore" both when reading and when writing.
 */
package cc.join.backend.services

import cc.join.ActivitySource
import cc.join.SportType
import cc.join.TrainingHistoryItemType
import cc.join.TrainingType
import cc.join.backend.services.TrainingHistoryDetailService.Response
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiAnalysis
import cc.join.backend.services.TrainingHistoryDetailService.Response.ApiMetrics
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDate
import java.time.LocalTime

public class TrainingHistoryDetailService_ResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<TrainingHistoryDetailService.Response>() {
    /**
     * selectName returns a key's position in this list, from "title" at 0 to "isFeedbackEditable"
     * at 12; the when branches in fromJson are numbered to match, so index 7, "workoutScore",
     * fills the analysis field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "date", "startTime", "sportType", "itemType", "activitySource", "activitySourceUrl", "workoutScore", "expectedTrainingType", "actualTrainingType", "polyline", "metrics", "isFeedbackEditable")

    /**
     * This one String adapter serves title, activitySourceUrl and polyline; the last argument only
     * names the first of them.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "title")

    private val localDateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java, emptySet(), "date")

    private val localTimeAdapter: JsonAdapter<LocalTime?> = moshi.adapter(LocalTime::class.java,
        emptySet(), "startTime")

    private val sportTypeAdapter: JsonAdapter<SportType> = moshi.adapter(SportType::class.java, emptySet(), "sportType")

    private val itemTypeAdapter: JsonAdapter<TrainingHistoryItemType> = moshi.adapter(TrainingHistoryItemType::class.java, emptySet(), "itemType")

    private val activitySourceAdapter: JsonAdapter<ActivitySource?> = moshi.adapter(ActivitySource::class.java, emptySet(), "activitySource")

    /**
     * "analysis" is only the name given to moshi.adapter; in the JSON text this object sits under
     * the key "workoutScore".
     */
    private val analysisAdapter: JsonAdapter<TrainingHistoryDetailService.Response.ApiAnalysis?> = moshi.adapter(TrainingHistoryDetailService.Response.ApiAnalysis::class.java, emptySet(),
        "analysis")

    /**
     * Shared by expectedTrainingType and actualTrainingType, which have the same enum type.
     */
    private val trainingTypeAdapter: JsonAdapter<TrainingType?> = moshi.adapter(TrainingType::class.java, emptySet(), "expectedTrainingType")

    private val metricsAdapter: JsonAdapter<ApiMetrics> = moshi.adapter(ApiMetrics::class.java, emptySet(), "metrics")

    /**
     * The Boolean adapter is used for isFeedbackEditable only.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isFeedbackEditable")

    public override fun fromJson(reader: JsonReader): Response {
        var title: String? = null
        var date: LocalDate? = null
        var startTime: LocalTime? = null
        var sportType: SportType? = null
        var itemType: TrainingHistoryItemType? = null
        var activitySource: ActivitySource? = null
        var activitySourceUrl: String? = null
        var analysis: ApiAnalysis? = null
        var expectedTrainingType: TrainingType? = null
        var actualTrainingType: TrainingType? = null
        var polyline: String? = null
        var metrics: ApiMetrics? = null
        // Every local starts as null; after the loop a null local means the key was absent, or,
        // for the optional fields, that it was present as an explicit null.
        var isFeedbackEditable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Optional fields such as title take whatever the adapter returns with no null
                // check, so absent and null both end up as null in the Response.
                0 -> title = stringAdapter.fromJson(reader)
                // For required fields an explicit JSON null fails right away, naming the key,
                // while a key that is missing entirely fails later in the constructor call.
                1 -> date = localDateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("date", "date", reader)
                2 -> startTime = localTimeAdapter.fromJson(reader)
                3 -> sportType = sportTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("sportType", "sportType", reader)
                4 -> itemType = itemTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("itemType", "itemType", reader)
                5 -> activitySource = activitySourceAdapter.fromJson(reader)
                6 -> activitySourceUrl = stringAdapter.fromJson(reader)
                // The JSON key "workoutScore" lands in the analysis field; renaming either the key
                // or this branch without the matching toJson line would break round trips.
                7 -> analysis = analysisAdapter.fromJson(reader)
                8 -> expectedTrainingType = trainingTypeAdapter.fromJson(reader)
                // The same adapter is used as for expectedTrainingType, so both keys accept the
                // same set of values.
                9 -> actualTrainingType = trainingTypeAdapter.fromJson(reader)
                10 -> polyline = stringAdapter.fromJson(reader)
                11 -> metrics = metricsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("metrics", "metrics", reader)
                12 -> isFeedbackEditable = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isFeedbackEditable", "isFeedbackEditable", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The presence checks run only after the closing brace has been consumed, so an object
        // missing, for example, "metrics" is read fully and then fails with
        // missingProperty("metrics").
        reader.endObject()
        return Response(
            title = title,
            date = date ?: throw Util.missingProperty("date", "date", reader),
            startTime = startTime,
            sportType = sportType ?: throw Util.missingProperty("sportType",
                "sportType", reader),
            itemType = itemType ?: throw Util.missingProperty("itemType", "itemType", reader),
            activitySource = activitySource,
            activitySourceUrl = activitySourceUrl,
            analysis = analysis,
            expectedTrainingType = expectedTrainingType,
            actualTrainingType = actualTrainingType,
            polyline = polyline,
            metrics = metrics ?: throw Util.missingProperty("metrics", "metrics", reader),
            isFeedbackEditable = isFeedbackEditable ?: throw
                    Util.missingProperty("isFeedbackEditable", "isFeedbackEditable", reader)
        )
    }

    /**
     * A null Response is refused with an exception instead of being written as JSON null; wrap the
     * adapter with nullSafe() to allow it.
     */
    public override fun toJson(writer: JsonWriter, response: Response?) {
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the order of the options list, including the optional ones, whose
        // null values are handed to their adapters as they are.
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, response.title)

        writer.name("date")
        localDateAdapter.toJson(writer, response.date)

        writer.name("startTime")
        localTimeAdapter.toJson(writer, response.startTime)

        writer.name("sportType")
        sportTypeAdapter.toJson(writer, response.sportType)

        writer.name("itemType")
        itemTypeAdapter.toJson(writer, response.itemType)

        writer.name("activitySource")
        activitySourceAdapter.toJson(writer, response.activitySource)

        writer.name("activitySourceUrl")
        stringAdapter.toJson(writer, response.activitySourceUrl)

        // The analysis object is written under "workoutScore", matching index 7 on the read side,
        // so output from toJson can be read back by fromJson.
        writer.name("workoutScore")
        analysisAdapter.toJson(writer, response.analysis)

        writer.name("expectedTrainingType")
        trainingTypeAdapter.toJson(writer, response.expectedTrainingType)

        writer.name("actualTrainingType")
        trainingTypeAdapter.toJson(writer, response.actualTrainingType)

        writer.name("polyline")
        stringAdapter.toJson(writer, response.polyline)

        writer.name("metrics")
        metricsAdapter.toJson(writer, response.metrics)

        writer.name("isFeedbackEditable")
        booleanAdapter.toJson(writer, response.isFeedbackEditable)

        writer.endObject()
    }

    /**
     * The capacity of 59 equals the final length: 21 characters of prefix, 37 of type name and 1
     * closing parenthesis.
     */
    public override fun toString(): String = buildString(59) { append("GeneratedJsonAdapter(").append("TrainingHistoryDetailService.Response")
        .append(')') }
}
