/*
 * Maps a JSON string onto a Phase by comparing it with each phase's key. Any string that matches
 * no key falls back to NORMAL instead of null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.Phase
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PhaseDeserializer : JsonDeserializer<Phase> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): Phase? {
        // Elements that asString cannot read, such as objects or arrays, are caught and become
        // null before the when.
        val value: String? = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        // The branches are checked in order, so if two phases had the same key, the one listed
        // first would win. Example: an unknown string reaches else and gives NORMAL.
        return when (value) {
            Phase.REST_WEEK.key -> Phase.REST_WEEK
            Phase.INJURY.key -> Phase.INJURY
            Phase.NORMAL.key -> Phase.NORMAL
            Phase.RAMP_UP.key -> Phase.RAMP_UP
            Phase.TAPER.key -> Phase.TAPER
            Phase.EVENT.key -> Phase.EVENT
            else -> Phase.NORMAL
        }
    }
}
