/*
 * Writes a PromoResponse.Reason as a JSON string primitive of its code, the field
 * PromoReasonDeserializer matches on. A null reason gives a null element.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.promo.PromoResponse.Reason
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PromoReasonSerializer: JsonSerializer<Reason> {
    override fun serialize(
        reason: Reason?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return reason?.let { JsonPrimitive(it.code) }
    }
}
