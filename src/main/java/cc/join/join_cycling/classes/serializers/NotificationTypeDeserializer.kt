/*
 * Reads a NotificationType from a JSON integer code through NotificationType.fromCode.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.NotificationType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class NotificationTypeDeserializer : JsonDeserializer<NotificationType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): NotificationType? {
        val notificationType = try {
            // asInt fails on objects, arrays and non-numeric text, and that failure is caught here
            // as null; a numeric string still reads as its number.
            json?.asInt
        } catch (e: Exception) {
            null
        }
        // Only a readable integer reaches fromCode; everything else deserializes to null.
        if (notificationType != null) {
            return NotificationType.fromCode(notificationType)
        }

        return null
    }
}
