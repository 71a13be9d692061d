/*
 * Reads and writes ApiWorkoutInterval as a JSON object of ten keys. Delegate adapters are shared
 * by type: one Int adapter serves duration and cadence, one nullable String adapter serves the
 * four description keys, and one nullable Int adapter serves both targets, alongside adapters for
 * zone and resistance type. fromJson gathers values into nullable locals in any key order and
 * skips unknown keys. After the object closes it requires duration, cadence, zone and
 * defaultResistanceType, while the six other fields stay null when absent. toJson writes all ten
 * keys in a fixed order.
 */
package cc.join.backend.services

import cc.join.ResistanceType
import cc.join.WorkoutZone

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WorkoutsServiceV2_ApiWorkoutIntervalJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WorkoutsServiceV2.ApiWorkoutInterval>() {
    /**
     * Index order drives the when branches in fromJson, so inserting a key here shifts every later
     * branch. heartRate and defaultResistanceType are the JSON names for
     * absoluteHeartRateDescription and resistanceType.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("duration",
            "heartRate", "relativeHeartRate", "power", "relativePower", "targetPower",
            "targetHeartRate", "cadence", "zone", "defaultResistanceType")

    private val durationAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "duration")

    private val absoluteHeartRateDescriptionAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "absoluteHeartRateDescription")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter, which accepts JSON null, unlike the
     * primitive adapter behind durationAdapter.
     */
    private val targetPowerAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "targetPower")

    private val zoneAdapter: JsonAdapter<WorkoutZone> = moshi.adapter<WorkoutZone>(WorkoutZone::class.java,
            emptySet(), "zone")

    private val resistanceTypeAdapter: JsonAdapter<ResistanceType> =
            moshi.adapter<ResistanceType>(ResistanceType::class.java, emptySet(), "resistanceType")

    /**
     * For example, an object with duration, cadence and zone set, power given as null and no
     * defaultResistanceType ends the loop with absolutePowerDescription and targetPower null. It
     * then throws missingProperty for resistanceType.
     */
    public override fun fromJson(reader: JsonReader): WorkoutsServiceV2.ApiWorkoutInterval {
        var duration: Int? = null
        var absoluteHeartRateDescription: String? = null
        var relativeHeartRateDescription: String? = null
        var absolutePowerDescription: String? = null
        var relativePowerDescription: String? = null
        var targetPower: Int? = null
        var targetHeartRate: Int? = null
        var cadence: Int? = null
        var zone: WorkoutZone? = null
        var resistanceType: ResistanceType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> duration = durationAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("duration", "duration", reader)
                // The four description keys and the two target keys accept null and absence alike,
                // so no presence check follows them.
                1 -> absoluteHeartRateDescription = absoluteHeartRateDescriptionAdapter.fromJson(reader)
                2 -> relativeHeartRateDescription = absoluteHeartRateDescriptionAdapter.fromJson(reader)
                3 -> absolutePowerDescription = absoluteHeartRateDescriptionAdapter.fromJson(reader)
                4 -> relativePowerDescription = absoluteHeartRateDescriptionAdapter.fromJson(reader)
                5 -> targetPower = targetPowerAdapter.fromJson(reader)
                6 -> targetHeartRate = targetPowerAdapter.fromJson(reader)
                // cadence is read through the same Int adapter as duration and is likewise
                // required.
                7 -> cadence = durationAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("cadence", "cadence", reader)
                8 -> zone = zoneAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("zone", "zone", reader)
                // Errors name both resistanceType and the JSON key defaultResistanceType, because
                // the two differ.
                9 -> resistanceType = resistanceTypeAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("resistanceType",
                                "defaultResistanceType", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the entire value, nested ones included, keeping the
                    // reader on key boundaries.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in this order, so when several required keys are missing only the first
        // one in this order is reported.
        if (duration == null) {
            throw Util.missingProperty("duration", "duration", reader)
        }
        if (cadence == null) {
            throw Util.missingProperty("cadence", "cadence", reader)
        }
        if (zone == null) {
            throw Util.missingProperty("zone", "zone", reader)
        }
        if (resistanceType == null) {
            throw Util.missingProperty("resistanceType", "defaultResistanceType", reader)
        }
        return WorkoutsServiceV2.ApiWorkoutInterval(
            duration = duration,
            absoluteHeartRateDescription = absoluteHeartRateDescription,
            relativeHeartRateDescription = relativeHeartRateDescription,
            absolutePowerDescription = absolutePowerDescription,
            relativePowerDescription = relativePowerDescription,
            targetPower = targetPower,
            targetHeartRate = targetHeartRate,
            cadence = cadence,
            zone = zone,
            resistanceType = resistanceType
        )
    }

    /**
     * Null optional fields are still handed to their nullable adapters after the key name, so
     * whether they appear as null depends on the writer's serializeNulls setting.
     */
    public override fun toJson(writer: JsonWriter,
                               value_: WorkoutsServiceV2.ApiWorkoutInterval?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duration")
        durationAdapter.toJson(writer, value_.duration)
        writer.name("heartRate")
        absoluteHeartRateDescriptionAdapter.toJson(writer,
                value_.absoluteHeartRateDescription)
        writer.name("relativeHeartRate")
        absoluteHeartRateDescriptionAdapter.toJson(writer,
                value_.relativeHeartRateDescription)
        writer.name("power")
        absoluteHeartRateDescriptionAdapter.toJson(writer,
                value_.absolutePowerDescription)
        writer.name("relativePower")
        absoluteHeartRateDescriptionAdapter.toJson(writer,
                value_.relativePowerDescription)
        writer.name("targetPower")
        targetPowerAdapter.toJson(writer, value_.targetPower)
        writer.name("targetHeartRate")
        targetPowerAdapter.toJson(writer, value_.targetHeartRate)
        writer.name("cadence")
        durationAdapter.toJson(writer, value_.cadence)
        writer.name("zone")
        zoneAdapter.toJson(writer, value_.zone)
        writer.name("defaultResistanceType")
        resistanceTypeAdapter.toJson(writer, value_.resistanceType)
        writer.endObject()
    }

    public override fun toString(): String = buildString(58) {
        append("GeneratedJsonAdapter(").append("WorkoutsServiceV2.ApiWorkoutInterval")
            .append(')')
    }
}
