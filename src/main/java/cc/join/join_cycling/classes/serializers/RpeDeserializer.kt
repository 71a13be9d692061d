/*
 * Reads a JSON number as an Rpe by passing the integer to Rpe's constructor; elements that asInt
 * cannot read, such as objects or JSON null, yield null instead.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.Rpe
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class RpeDeserializer : JsonDeserializer<Rpe?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Rpe? {
        val value = try {
            json?.asInt
        } catch (ex: Exception) {
            null
        }
        return value?.let { Rpe(it) }
    }
}
