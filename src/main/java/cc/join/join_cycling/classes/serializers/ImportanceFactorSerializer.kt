/*
 * Writes a QuickRide.ImportanceFactor as a JSON primitive of its code, the same field that
 * ImportanceFactorDeserializer matches on when reading.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.QuickRide
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ImportanceFactorSerializer : JsonSerializer<QuickRide.ImportanceFactor> {

    override fun serialize(
        src: QuickRide.ImportanceFactor?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null factor gives a null element, not a primitive.
        if (src == null) {
            return null
        }
        return JsonPrimitive(src.code)
    }
}
