/*
 * Writes a NotificationType as a JSON primitive holding its code, the value
 * NotificationTypeDeserializer passes to fromCode.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.NotificationType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NotificationTypeSerializer : JsonSerializer<NotificationType> {

    override fun serialize(
        src: NotificationType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        if (src != null) {
            return JsonPrimitive(src.code)
        }

        // A null type is written with USER_FOLLOWING's code, so it looks the same as
        // USER_FOLLOWING in the output.
        return JsonPrimitive(NotificationType.USER_FOLLOWING.code)
    }
}
