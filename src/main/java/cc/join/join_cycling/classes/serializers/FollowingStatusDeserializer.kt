/*
 * Reads a FollowingStatus from a JSON string by matching it against each status's label, always
 * producing a status.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.FollowingStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FollowingStatusDeserializer : JsonDeserializer<FollowingStatus> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FollowingStatus {
        // The null check comes before the try, and both paths end the same way: a null element and
        // an unreadable one each give FOLLOWING.
        return if (json != null) {
            // Values that cannot be read as a string are treated as missing
            val value = try {
                json.asString
            } catch (e: Exception) {
                null
            }
            // Four labels are matched, and any other string falls back to FOLLOWING, not NOTHING,
            // so a new FollowingStatus needs its own branch here.
            when (value) {
                FollowingStatus.NOTHING.label -> FollowingStatus.NOTHING
                FollowingStatus.FOLLOWING.label -> FollowingStatus.FOLLOWING
                FollowingStatus.PENDING.label -> FollowingStatus.PENDING
                FollowingStatus.FOLLOWER.label -> FollowingStatus.FOLLOWER
                else -> FollowingStatus.FOLLOWING
            }
        } else FollowingStatus.FOLLOWING
    }
}
