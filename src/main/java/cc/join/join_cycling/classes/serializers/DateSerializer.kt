/*
 * Turns a Date into a Gson JSON number holding whole seconds since the epoch.
 */
package cc.join.join_cycling.classes.serializers

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date

/**
 * The counterpart of DateDeserializer: whole seconds since the epoch.
 */
class DateSerializer : JsonSerializer<Date> {
    /**
     * Long division drops the milliseconds, so a time of 1500 ms becomes 1; a null Date returns
     * null rather than a JSON element.
     */
    override fun serialize(src: Date?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? =
        src?.let { JsonPrimitive(it.time / 1000) }
}
