/*
 * Maps a JSON string onto the PromoResponse.Reason entry whose code equals it. There is no default
 * entry: an unknown code or input that is not a string gives null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.promo.PromoResponse.Reason
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class PromoReasonDeserializer: JsonDeserializer<Reason> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): Reason? {
        // Objects, arrays and JSON null make asString throw. The catch turns them into null, and
        // so into a null result.
        val value: String? = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        if (value != null) {
            for (entry in Reason.entries) {
                if (entry.code == value) {
                    return entry
                }
            }
        }

        return null
    }
}
