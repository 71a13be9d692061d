/*
 * Writes a LoginAttempt.Status as a JSON primitive of its getApiValue string, the value that
 * LoginAttemptStatusDeserializer compares against.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LoginAttemptStatusSerializer : JsonSerializer<LoginAttempt.Status> {

    override fun serialize(
        src: LoginAttempt.Status?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        val statusString = src?.getApiValue()

        // A null status gives a null element instead of a primitive.
        return if (statusString != null) JsonPrimitive(statusString) else null
    }
}
