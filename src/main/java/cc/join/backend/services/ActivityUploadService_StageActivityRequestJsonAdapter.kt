/*
 * Converts a StageActivityRequest to and from a JSON object. The object holds a workout id, an
 * optional name, UTC and local start times, a nested Configuration, a list of Samples, and a list
 * of lap start offsets. Two properties use JSON names that differ from their Kotlin names:
 * startInstant is read and written as "startDateTimeUtc", and startLocalDateTime as
 * "startDateTimeLocal". fromJson gathers the fields in any order and checks after the object
 * closes that every field except workoutName was present. toJson writes all seven keys in a fixed
 * order. Adapters for WorkoutId, Instant, LocalDateTime, Configuration and Sample are looked up in
 * the supplied Moshi at construction, so one that Moshi cannot provide makes the constructor fail.
 */
package cc.join.backend.services

import cc.join.WorkoutId
import cc.join.backend.services.ActivityUploadService.Configuration
import cc.join.backend.services.ActivityUploadService.Sample
import cc.join.backend.services.ActivityUploadService.StageActivityRequest
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.time.Instant
import java.time.LocalDateTime

class ActivityUploadService_StageActivityRequestJsonAdapter(moshi: Moshi) : JsonAdapter<StageActivityRequest>() {
    /**
     * fromJson's when branches match these positions, from workoutId at 0 to
     * lapsStartOffsetMilliseconds at 6. The names here are the JSON keys, not the Kotlin property
     * names.
     */
    private val options = JsonReader.Options.of("workoutId",
            "workoutName",
            "startDateTimeUtc",
            "startDateTimeLocal",
            "configuration",
            "samples",
            "lapsStartOffsetMilliseconds",
    )

    private val workoutIdAdapter = moshi.adapter<WorkoutId>(WorkoutId::class.java, emptySet(), "workoutId")

    /**
     * This adapter is typed String? because workoutName is the only field in this object allowed
     * to be null.
     */
    private val stringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "workoutName")

    /**
     * The label given here is the Kotlin property name, while the JSON key it pairs with is
     * "startDateTimeUtc".
     */
    private val instantAdapter = moshi.adapter<Instant>(Instant::class.java, emptySet(), "startInstant")

    private val localDateTimeAdapter = moshi.adapter<LocalDateTime>(LocalDateTime::class.java, emptySet(),
            "startLocalDateTime",
    )

    private val configurationAdapter = moshi.adapter<Configuration>(Configuration::class.java, emptySet(),
            "configuration")

    /**
     * The adapter is built for List<Sample>, which Moshi resolves through the registered Sample
     * adapter for each element.
     */
    private val samplesAdapter = moshi.adapter<List<Sample>>(
            Types.newParameterizedType(List::class.java, Sample::class.java), emptySet(),
            "samples")
    /**
     * The element type is the boxed Integer, so that a list of JSON numbers can be read as
     * List<Int>.
     */
    private val lapsStartOffsetAdapter = moshi.adapter<List<Int>>(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
            "lapsStartOffsetMilliseconds",
    )

    override fun fromJson(reader: JsonReader): StageActivityRequest {
        var workoutId: WorkoutId? = null
        var workoutName: String? = null
        var startInstant: Instant? = null
        var startLocalDateTime: LocalDateTime? = null
        var configuration: Configuration? = null
        var samples: List<Sample>? = null
        var lapsStartOffsetMilliseconds: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> workoutId = workoutIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("workoutId",
                        "workoutId", reader)
                // workoutName takes an explicit null or a missing key equally and is never checked
                // below.
                1 -> workoutName = stringAdapter.fromJson(reader)
                // unexpectedNull takes the Kotlin property name first and the JSON key second, so
                // its error message reports both names.
                2 -> startInstant = instantAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startInstant",
                        "startDateTimeUtc", reader)
                3 -> startLocalDateTime = localDateTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("startLocalDateTime", "startDateTimeLocal", reader)
                4 -> configuration = configurationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("configuration",
                        "configuration", reader)
                5 -> samples = samplesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("samples",
                        "samples", reader)
                // An empty array is a valid value here. Only a JSON null or a missing key is
                // rejected.
                6 -> lapsStartOffsetMilliseconds = lapsStartOffsetAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("lapsStartOffsetMilliseconds", "lapsStartOffsetMilliseconds", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are positional and must follow the constructor's parameter order:
        // workoutId, workoutName, startInstant, startLocalDateTime, configuration, samples,
        // lapsStartOffsetMilliseconds. Each required field still null at this point throws a
        // missing-property error, checked left to right, so the first absent field is the one
        // reported.
        return StageActivityRequest(workoutId
                ?: throw Util.missingProperty("workoutId", "workoutId", reader),
                workoutName, startInstant
                ?: throw Util.missingProperty("startInstant", "startDateTimeUtc", reader),
                startLocalDateTime
                        ?: throw Util.missingProperty("startLocalDateTime", "startDateTimeLocal", reader),
                configuration
                        ?: throw Util.missingProperty("configuration", "configuration", reader),
                samples
                        ?: throw Util.missingProperty("samples", "samples", reader),
                lapsStartOffsetMilliseconds
                        ?: throw Util.missingProperty("lapsStartOffsetMilliseconds",
                                "lapsStartOffsetMilliseconds", reader))
    }

    override fun toJson(writer: JsonWriter, stageActivityRequest: StageActivityRequest?) {
        // A top-level null is refused here. Nullable use requires wrapping this adapter with
        // nullSafe().
        if (stageActivityRequest == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("workoutId")
        workoutIdAdapter.toJson(writer, stageActivityRequest.workoutId)
        writer.name("workoutName")
        // A null workoutName is passed to the writer as a JSON null, and the writer's
        // null-serialization setting decides whether the key is emitted.
        stringAdapter.toJson(writer, stageActivityRequest.workoutName)
        writer.name("startDateTimeUtc")
        // The Instant is written under "startDateTimeUtc", the same key fromJson reads it from, so
        // the two directions stay symmetric.
        instantAdapter.toJson(writer, stageActivityRequest.startInstant)
        writer.name("startDateTimeLocal")
        localDateTimeAdapter.toJson(writer, stageActivityRequest.startLocalDateTime)
        writer.name("configuration")
        configurationAdapter.toJson(writer, stageActivityRequest.configuration)
        writer.name("samples")
        samplesAdapter.toJson(writer, stageActivityRequest.samples)
        writer.name("lapsStartOffsetMilliseconds")
        lapsStartOffsetAdapter.toJson(writer, stageActivityRequest.lapsStartOffsetMilliseconds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(ActivityUploadService.StageActivityRequest)"
    }
}
