/*
 * Writes a PromoResponse.Status as a JSON string primitive of its value, the field
 * PromoStatusDeserializer compares against. A null status returns a null element.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.promo.PromoResponse.Status
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PromoStatusSerializer: JsonSerializer<Status> {
    override fun serialize(
        status: Status?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return status?.let { JsonPrimitive(it.value) }
    }
}
