/*
 * Writes a Subscription.Platform as a JSON string of its label, and returns null for a null
 * platform, so unlike the deserializer's OTHER fallback no label is invented.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.subscriptions.Subscription
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SubscriptionPlatformSerializer : JsonSerializer<Subscription.Platform?> {
    override fun serialize(
        src: Subscription.Platform?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return when (src) {
            null -> null
            else -> JsonPrimitive(src.label)
        }
    }
}
