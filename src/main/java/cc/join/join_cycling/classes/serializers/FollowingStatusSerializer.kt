/*
 * Writes a FollowingStatus as its label string.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.FollowingStatus
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class FollowingStatusSerializer : JsonSerializer<FollowingStatus> {
    override fun serialize(
        status: FollowingStatus?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Non-null statuses use their own label, and null is written as FOLLOWING's label, the
        // same default FollowingStatusDeserializer uses for null or unknown input.
        return  when(status) {
            is FollowingStatus -> {
                JsonPrimitive(status.label)
            }
            null -> JsonPrimitive(FollowingStatus.FOLLOWING.label)
        }
    }
}
