/*
 * Writes a RouteSourceType as a JSON number holding its code, and returns null for a null value,
 * matching the deserializer, which also yields null for codes it cannot resolve.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.RouteSourceType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RouteSourceTypeSerializer : JsonSerializer<RouteSourceType?> {
    override fun serialize(
        src: RouteSourceType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return when (src) {
            null -> null
            else -> JsonPrimitive(src.code)
        }
    }
}
