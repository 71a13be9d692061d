/*
 * Reads a JSON number as a RouteSourceType by matching entry codes, returning null for unreadable,
 * non-positive or unknown codes.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.RouteSourceType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class RouteSourceTypeDeserializer : JsonDeserializer<RouteSourceType?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RouteSourceType? {
        // asInt also parses numeric strings such as "3". It throws on objects or non-numeric text,
        // which then becomes null.
        val rawCode = try {
            json?.asInt
        } catch (ex: Exception) {
            null
        }
        return when (rawCode) {
            null -> null
            in Int.MIN_VALUE..0 -> null
            in RouteSourceType.entries.map { it.code } ->
                RouteSourceType.entries.first { it.code == rawCode }
            else -> null
        }
    }
}
