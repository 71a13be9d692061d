/*
 * Converts between the JSON form of a workout and WorkoutsService.ApiWorkout using Moshi's
 * streaming reader and writer. The constructor asks the Moshi instance for one delegate adapter
 * per value type. Both directions route each property through those delegates, so the nested
 * blocks are handled by whatever adapter Moshi supplies for Block. fromJson collects fields into
 * local nullables while walking the object's keys, and builds the workout only after the object is
 * closed. toJson writes all fifteen keys in a fixed order; eleven properties are required and four
 * are optional.
 */
package cc.join.backend.services

import cc.join.Distance
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import cc.join.SportType
import cc.join.WorkoutCategoryId
import cc.join.WorkoutId
import cc.join.WorkoutIntensity
import cc.join.WorkoutStress
import cc.join.backend.services.WorkoutsService.ApiWorkout
import cc.join.backend.services.WorkoutsService.ApiWorkout.Block
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WorkoutsService_ApiWorkoutJsonAdapter(moshi: Moshi) :
    JsonAdapter<WorkoutsService.ApiWorkout>() {
    /**
     * Lists the accepted JSON keys. selectName in fromJson returns a key's position in this list,
     * so each entry's index is the branch number it lands on. Several keys differ from the
     * property names: for example, durationInSeconds fills durationSeconds and usingThresholdPower
     * fills power.
     */
    private val options: Options = Options.of(
        "workoutId",
        "name",
        "sportType",
        "workoutCategoryId",
        "workoutCategoryName",
        "description",
        "imageUrl",
        "durationInSeconds",
        "intensity",
        "stress",
        "blocks",
        "usingThresholdHeartRate",
        "usingThresholdSpeedMps",
        "usingThresholdPower",
        "estimatedDistanceInMeters"
    )

    private val workoutIdAdapter: JsonAdapter<WorkoutId> = moshi.adapter(
        WorkoutId::class.java,
        emptySet(),
        "id"
    )

    /**
     * Serves every plain string property, not only name: categoryName, description and imageUrl
     * are also read and written through it.
     */
    private val nameAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    private val sportTypeAdapter: JsonAdapter<SportType> = moshi.adapter(
        SportType::class.java,
        emptySet(),
        "sportType"
    )

    private val workoutCategoryIdAdapter: JsonAdapter<WorkoutCategoryId> = moshi.adapter(
        WorkoutCategoryId::class.java,
        emptySet(),
        "workoutCategoryId"
    )

    /**
     * Requested for the primitive int type, matching the Int property that receives
     * durationInSeconds.
     */
    private val durationSecondsAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "durationSeconds"
    )

    private val intensityAdapter: JsonAdapter<WorkoutIntensity> = moshi.adapter(
        WorkoutIntensity::class.java,
        emptySet(),
        "intensity"
    )

    private val stressAdapter: JsonAdapter<WorkoutStress> = moshi.adapter(
        WorkoutStress::class.java,
        emptySet(),
        "stress"
    )

    /**
     * Built from a parameterized List<Block> type so that Moshi can resolve an element adapter for
     * Block, which then handles each block object inside the array.
     */
    private val blocksAdapter: JsonAdapter<List<Block>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Block::class.java),
        emptySet(),
        "blocks"
    )

    private val heartRateAdapter: JsonAdapter<HeartRate> = moshi.adapter(
        HeartRate::class.java,
        emptySet(),
        "heartRate"
    )

    private val speedAdapter: JsonAdapter<Speed> = moshi.adapter(
        Speed::class.java,
        emptySet(),
        "speed"
    )

    private val powerAdapter: JsonAdapter<Power> = moshi.adapter(
        Power::class.java,
        emptySet(),
        "power"
    )

    private val distanceAdapter: JsonAdapter<Distance> = moshi.adapter(
        Distance::class.java,
        emptySet(),
        "estimatedDistance"
    )

    public override fun fromJson(reader: JsonReader): ApiWorkout {
        // Each field starts as null so the end of the method can tell an absent key from one that
        // was read. A key that appears twice keeps the value of its last occurrence, because each
        // branch simply reassigns.
        var id: WorkoutId? = null
        var name: String? = null
        var sportType: SportType? = null
        var categoryId: WorkoutCategoryId? = null
        var categoryName: String? = null
        var description: String? = null
        var imageUrl: String? = null
        var durationSeconds: Int? = null
        var intensity: WorkoutIntensity? = null
        var stress: WorkoutStress? = null
        var blocks: List<Block>? = null
        var heartRate: HeartRate? = null
        var speed: Speed? = null
        var power: Power? = null
        var distance: Distance? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An unmatched key yields -1; every other result is an index into options. For
            // example, workoutCategoryName is index 4 and so fills categoryName.
            when (reader.selectName(options)) {
                // For required fields, an explicit JSON null fails here with unexpectedNull. It
                // reports the property name first and the JSON name second, for example id and
                // then workoutId.
                0 -> id = workoutIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "id",
                        "workoutId",
                        reader
                    )

                1 -> name = nameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "name",
                        "name",
                        reader
                    )

                2 -> sportType = sportTypeAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "sportType",
                        "sportType",
                        reader
                    )

                3 -> categoryId = workoutCategoryIdAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "workoutCategoryId",
                        "workoutCategoryId",
                        reader
                    )

                4 -> categoryName = nameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "categoryName",
                        "workoutCategoryName",
                        reader
                    )

                5 -> description = nameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "description",
                        "description",
                        reader
                    )

                6 -> imageUrl = nameAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "imageUrl",
                        "imageUrl",
                        reader
                    )

                7 -> durationSeconds = durationSecondsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "durationSeconds",
                        "durationInSeconds",
                        reader
                    )

                8 -> intensity = intensityAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "intensity",
                        "intensity",
                        reader
                    )

                9 -> stress = stressAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "stress",
                        "stress",
                        reader
                    )

                10 -> blocks = blocksAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "blocks",
                        "blocks",
                        reader
                    )

                // The threshold and distance values are optional: a JSON null or a missing key
                // both leave them null, with no error.
                11 -> heartRate = heartRateAdapter.fromJson(reader)
                12 -> speed = speedAdapter.fromJson(reader)
                13 -> power = powerAdapter.fromJson(reader)
                14 -> distance = distanceAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a key it fails to match. skipName must therefore
                    // run first to move the reader onto the value before skipValue discards it, so
                    // unknown keys are tolerated rather than rejected.
                    reader.skipValue()
                }
            }
        }
        // Closing the object before building the result leaves the reader past this object's
        // closing brace, whether or not construction then fails.
        reader.endObject()

        // Arguments are passed by position, so their order must follow ApiWorkout's constructor.
        // Any required key never seen in the object fails here with missingProperty; for example,
        // a payload lacking blocks stops at that argument.
        return ApiWorkout(
            id ?: throw Util.missingProperty("id", "workoutId", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            sportType ?: throw Util.missingProperty("sportType", "sportType", reader),
            categoryId ?: throw Util.missingProperty("workoutCategoryId", "workoutCategoryId", reader),
            categoryName ?: throw Util.missingProperty("categoryName", "workoutCategoryName", reader),
            description ?: throw Util.missingProperty("description", "description", reader),
            imageUrl ?: throw Util.missingProperty("imageUrl", "imageUrl", reader),
            durationSeconds ?: throw Util.missingProperty("durationSeconds", "durationInSeconds", reader),
            intensity ?: throw Util.missingProperty("intensity", "intensity", reader),
            stress ?: throw Util.missingProperty("stress", "stress", reader),
            blocks ?: throw Util.missingProperty("blocks", "blocks", reader),
            heartRate, speed, power, distance
        )
    }

    /**
     * Rejects a null workout outright; callers that may pass null need the nullSafe wrapper named
     * in the message.
     */
    public override fun toJson(writer: JsonWriter, workout: ApiWorkout?) {
        if (workout == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        // Keys are written under the same JSON names that options accepts, so output read back by
        // fromJson maps each value to the property it came from.
        writer.name("workoutId")
        workoutIdAdapter.toJson(writer, workout.id)
        writer.name("name")
        nameAdapter.toJson(writer, workout.name)
        writer.name("sportType")
        sportTypeAdapter.toJson(writer, workout.sportType)
        writer.name("workoutCategoryId")
        workoutCategoryIdAdapter.toJson(writer, workout.workoutCategoryId)
        writer.name("workoutCategoryName")
        nameAdapter.toJson(writer, workout.categoryName)
        writer.name("description")
        nameAdapter.toJson(writer, workout.description)
        writer.name("imageUrl")
        nameAdapter.toJson(writer, workout.imageUrl)
        writer.name("durationInSeconds")
        durationSecondsAdapter.toJson(writer, workout.durationSeconds)
        writer.name("intensity")
        intensityAdapter.toJson(writer, workout.intensity)
        writer.name("stress")
        stressAdapter.toJson(writer, workout.stress)
        writer.name("blocks")
        blocksAdapter.toJson(writer, workout.blocks)
        // The optional values are written unconditionally, so their keys appear even when the
        // property is null, and how null is rendered is left to the delegate adapter.
        writer.name("usingThresholdHeartRate")
        heartRateAdapter.toJson(writer, workout.heartRate)
        writer.name("usingThresholdSpeedMps")
        speedAdapter.toJson(writer, workout.speed)
        writer.name("usingThresholdPower")
        powerAdapter.toJson(writer, workout.power)
        writer.name("estimatedDistanceInMeters")
        distanceAdapter.toJson(writer, workout.estimatedDistance)
        writer.endObject()
    }

    public override fun toString(): String {
        // The capacity 48 is the exact length of the result: 21 characters for the prefix, 26 for
        // the type name and 1 for the closing parenthesis.
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter(").append("WorkoutsService.ApiWorkout").append(')')
        return sb.toString()
    }
}
