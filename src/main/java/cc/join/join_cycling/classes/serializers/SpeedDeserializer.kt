/*
 * Reads a JSON number as a Speed by passing the double to Speed's constructor; numeric strings
 * also parse, while objects, JSON null and non-numeric text give null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.Speed
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SpeedDeserializer : JsonDeserializer<Speed?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Speed? {
        val value = try {
            json?.asDouble
        } catch (ex: Exception) {
            null
        }
        return value?.let { Speed(it) }
    }
}
