/*
 * Converts a TrainingHistoryService.Summary to and from a JSON object, delegating each field's
 * value to an adapter looked up once from the Moshi passed to the constructor. Because of that
 * lookup, the domain-type adapters registered in TrainingHistoryService.create decide how those
 * values look. Reading accepts keys in any order and holds each value in a nullable local. It
 * rejects an explicit null for a required field as soon as it is read and, after the object
 * closes, rejects any required field that never appeared. Writing names all ten keys in a fixed
 * order.
 */
package cc.join.backend.services

import cc.join.SportType
import cc.join.TrainingDetailId
import cc.join.TrainingHistoryItemType
import cc.join.TrainingType
import cc.join.WorkoutScore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.time.LocalDate
import java.time.LocalTime

/**
 * Moshi adapter for [TrainingHistoryService.Summary].
 */
internal class TrainingHistoryService_SummaryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrainingHistoryService.Summary>() {
    /**
     * selectName returns the position of a key in this list, and the when branches 0 to 9 in
     * fromJson rely on that order; for example, date yields 3. Reordering or inserting names means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("detailId",
            "itemType", "actualTrainingType", "date", "startTime", "sportType",
            "title", "workoutScore", "durationInSeconds", "isFeedbackEditable")

    /**
     * The last argument only labels the property in the error Moshi raises when it cannot find an
     * adapter for the type.
     */
    private val trainingDetailIdAdapter: JsonAdapter<TrainingDetailId> = moshi.adapter(TrainingDetailId::class.java,
            emptySet(), "trainingDetailId")

    private val itemTypeAdapter: JsonAdapter<TrainingHistoryItemType> = moshi.adapter(TrainingHistoryItemType::class.java,
            emptySet(), "itemType")

    /**
     * Declared nullable so that fromJson stores its result, null included, without a check; the
     * same holds for the startTime, title and workoutScore adapters.
     */
    private val trainingTypeAdapter: JsonAdapter<TrainingType?> = moshi.adapter(TrainingType::class.java, emptySet(),
            "trainingType")

    private val dateAdapter: JsonAdapter<LocalDate> = moshi.adapter(LocalDate::class.java, emptySet(), "date")

    private val startTimeAdapter: JsonAdapter<LocalTime?> = moshi.adapter(LocalTime::class.java, emptySet(),
            "startTime")

    private val sportTypeAdapter: JsonAdapter<SportType> = moshi.adapter(SportType::class.java, emptySet(),
            "sportType")

    private val titleAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    private val workoutScoreAdapter: JsonAdapter<WorkoutScore?> = moshi.adapter(WorkoutScore::class.java,
            emptySet(), "workoutScore")

    /**
     * Moshi's built-in Int adapter reads with JsonReader.nextInt, which fails on a number that
     * does not fit an Int or has a fraction, such as 2.5.
     */
    private val durationSecondsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "durationSeconds")

    private val isFeedbackEditableAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isFeedbackEditable")

    override fun fromJson(reader: JsonReader): TrainingHistoryService.Summary {
        // A null local means the key has not been seen yet; required fields are checked after the
        // loop.
        var trainingDetailId: TrainingDetailId? = null
        var itemType: TrainingHistoryItemType? = null
        var trainingType: TrainingType? = null
        var date: LocalDate? = null
        var startTime: LocalTime? = null
        var sportType: SportType? = null
        var title: String? = null
        var workoutScore: WorkoutScore? = null
        var durationSeconds: Int? = null
        var isFeedbackEditable: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again, and its later value replaces the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key; skipValue consumes nested objects and arrays whole.
                    reader.skipValue()
                }
                0 -> {
                    trainingDetailId = trainingDetailIdAdapter.fromJson(reader)
                    // An explicit JSON null for a required field fails at once, with an exception
                    // naming both the property and the JSON key.
                    if (trainingDetailId == null) {
                        throw Util.unexpectedNull("trainingDetailId", "detailId",
                                reader)
                    }
                }
                1 -> {
                    itemType = itemTypeAdapter.fromJson(reader)
                    if (itemType == null) {
                        throw Util.unexpectedNull("itemType", "itemType", reader)
                    }
                }
                2 -> {
                    // Optional field: a JSON null and a missing key both leave trainingType null,
                    // and the result does not tell them apart.
                    trainingType = trainingTypeAdapter.fromJson(reader)
                }
                3 -> {
                    date = dateAdapter.fromJson(reader)
                    if (date == null) {
                        throw Util.unexpectedNull("date", "date", reader)
                    }
                }
                4 -> {
                    startTime = startTimeAdapter.fromJson(reader)
                }
                5 -> {
                    sportType = sportTypeAdapter.fromJson(reader)
                    if (sportType == null) {
                        throw Util.unexpectedNull("sportType", "sportType", reader)
                    }
                }
                6 -> {
                    title = titleAdapter.fromJson(reader)
                }
                7 -> {
                    workoutScore = workoutScoreAdapter.fromJson(reader)
                }
                8 -> {
                    durationSeconds = durationSecondsAdapter.fromJson(reader)
                    if (durationSeconds == null) {
                        throw Util.unexpectedNull("durationSeconds", "durationInSeconds", reader)
                    }
                }
                9 -> {
                    isFeedbackEditable = isFeedbackEditableAdapter.fromJson(reader)
                    if (isFeedbackEditable == null) {
                        throw Util.unexpectedNull("isFeedbackEditable", "isFeedbackEditable", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Any required field still null here was never present in the object. For example, JSON
        // without durationInSeconds fails with missingProperty rather than unexpectedNull.
        return TrainingHistoryService.Summary(
            trainingDetailId = trainingDetailId ?: throw Util.missingProperty("trainingDetailId",
                "detailId", reader),
            itemType = itemType ?: throw Util.missingProperty("itemType", "itemType", reader),
            trainingType = trainingType,
            date = date ?: throw Util.missingProperty("date", "date", reader),
            startTime = startTime,
            sportType = sportType ?: throw Util.missingProperty("sportType", "sportType", reader),
            title = title,
            workoutScore = workoutScore,
            durationSeconds = durationSeconds ?: throw Util.missingProperty("durationSeconds", "durationInSeconds",
                reader),
            isFeedbackEditable = isFeedbackEditable ?: throw Util.missingProperty("isFeedbackEditable", "isFeedbackEditable", reader)
        )
    }

    /**
     * A null Summary is rejected; callers that need to write null must wrap this adapter with
     * nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: TrainingHistoryService.Summary?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable properties are handed to their adapters even when null. Whether such a key
        // appears in the output depends on that adapter and the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("detailId")
        trainingDetailIdAdapter.toJson(writer, value_.trainingDetailId)
        writer.name("itemType")
        itemTypeAdapter.toJson(writer, value_.itemType)
        writer.name("actualTrainingType")
        trainingTypeAdapter.toJson(writer, value_.trainingType)
        writer.name("date")
        dateAdapter.toJson(writer, value_.date)
        writer.name("startTime")
        startTimeAdapter.toJson(writer, value_.startTime)
        writer.name("sportType")
        sportTypeAdapter.toJson(writer, value_.sportType)
        writer.name("title")
        titleAdapter.toJson(writer, value_.title)
        writer.name("workoutScore")
        workoutScoreAdapter.toJson(writer, value_.workoutScore)
        writer.name("durationInSeconds")
        durationSecondsAdapter.toJson(writer, value_.durationSeconds)
        writer.name("isFeedbackEditable")
        isFeedbackEditableAdapter.toJson(writer, value_.isFeedbackEditable)
        writer.endObject()
    }

    /**
     * The capacity 52 is the exact length of the result: 21 characters of prefix, 30 of class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("TrainingHistoryService.Summary")
                .append(')')
        }
}
