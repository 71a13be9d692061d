/*
 * Maps a JSON string onto the PromoResponse.Status entry whose value equals it. An unmatched
 * value, or input that cannot be read as a string, yields null, since there is no fallback entry.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.promo.PromoResponse.Status
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PromoStatusDeserializer: JsonDeserializer<Status> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): Status? {
        // asString throws for objects, arrays and JSON null. Catching it makes those inputs fall
        // through to the null return.
        val value: String? = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        if (value != null) {
            for (entry in Status.entries) {
                if (entry.value == value) {
                    return entry
                }
            }
        }

        return null
    }
}
