/*
 * Converts between JSON and ThirdPartyConnectionsService.ApiThirdPartyConnections, a six-key
 * object with one ApiThirdPartyConnection per key. fromJson matches each key by its index in the
 * options table and decodes the value with a single shared connection adapter. It skips unknown
 * keys and checks that all six keys are present only after the whole object has been read. toJson
 * writes the same six keys in a fixed order. A JSON null for any key is an error, and so is a
 * Kotlin null passed as the whole value.
 */
package cc.join.backend.services

import cc.join.backend.services.ThirdPartyConnectionsService.ApiThirdPartyConnection
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class ThirdPartyConnectionsService_ApiThirdPartyConnectionsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ThirdPartyConnectionsService.ApiThirdPartyConnections>() {
    /**
     * Each key's position here is the number that selectName returns, from 0 for "zwift" to 5 for
     * "foodCoach", and the when branches below depend on that numbering; reordering or inserting a
     * key without renumbering the branches would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("zwift", "garmin",
        "strava", "wahoo", "trainingPeaks", "foodCoach")

    /**
     * One adapter decodes and encodes all six keys because every field has the same type; "zwift"
     * is only the name passed to moshi.adapter, not a limit on which key it serves.
     */
    private val connectionAdapter: JsonAdapter<ApiThirdPartyConnection> = moshi.adapter(ApiThirdPartyConnection::class.java, emptySet(), "zwift")

    public override fun fromJson(reader: JsonReader): ThirdPartyConnectionsService.ApiThirdPartyConnections {
        // All six locals start as null so that, once the loop ends, a null local means its key
        // never appeared in the object.
        var zwift: ApiThirdPartyConnection? = null
        var garmin: ApiThirdPartyConnection? = null
        var strava: ApiThirdPartyConnection? = null
        var wahoo: ApiThirdPartyConnection? = null
        var trainingPeaks: ApiThirdPartyConnection? = null
        var foodCoach: ApiThirdPartyConnection? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected here, as soon as it is read, while a key that
                // is missing entirely is caught only after the loop; if a key appears twice, the
                // later value overwrites the earlier one.
                0 -> zwift = connectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zwift", "zwift",
                    reader)
                1 -> garmin = connectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("garmin", "garmin",
                    reader)
                2 -> strava = connectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("strava", "strava",
                    reader)
                3 -> wahoo = connectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("wahoo", "wahoo",
                    reader)
                4 -> trainingPeaks =
                    connectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trainingPeaks",
                        "trainingPeaks", reader)
                5 -> foodCoach = connectionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("foodCoach",
                    "foodCoach", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the presence checks, so any error about a missing key is
        // raised only after the reader has consumed the full object.
        reader.endObject()
        // Every field is required: an object with only five of the six keys, for example without
        // "wahoo", throws missingProperty for that key instead of building a partial value.
        return ThirdPartyConnectionsService.ApiThirdPartyConnections(
            zwift = zwift ?: throw Util.missingProperty("zwift", "zwift", reader),
            garmin = garmin ?: throw Util.missingProperty("garmin", "garmin", reader),
            strava = strava ?: throw Util.missingProperty("strava", "strava", reader),
            wahoo = wahoo ?: throw Util.missingProperty("wahoo", "wahoo", reader),
            trainingPeaks = trainingPeaks ?: throw Util.missingProperty("trainingPeaks", "trainingPeaks",
                    reader),
            foodCoach = foodCoach ?: throw Util.missingProperty("foodCoach", "foodCoach", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ThirdPartyConnectionsService.ApiThirdPartyConnections?) {
        // Null input is refused rather than written as JSON null; callers that need nullable
        // output must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // All six keys are written in a fixed order, whatever order they had when read, so the
        // output is the same each time for equal values.
        writer.beginObject()
        writer.name("zwift")
        connectionAdapter.toJson(writer, value_.zwift)

        writer.name("garmin")
        connectionAdapter.toJson(writer, value_.garmin)

        writer.name("strava")
        connectionAdapter.toJson(writer, value_.strava)

        writer.name("wahoo")
        connectionAdapter.toJson(writer, value_.wahoo)

        writer.name("trainingPeaks")
        connectionAdapter.toJson(writer, value_.trainingPeaks)

        writer.name("foodCoach")
        connectionAdapter.toJson(writer, value_.foodCoach)

        writer.endObject()
    }

    /**
     * The capacity of 75 is the exact length of the finished text: 21 characters for the prefix,
     * 53 for the type name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(75) {
        append("GeneratedJsonAdapter(").append("ThirdPartyConnectionsService.ApiThirdPartyConnections").append(')')
    }
}
