/*
 * Reads a LoginAttempt.Status by comparing a JSON string with the API value of INVALID and of
 * CREATE.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.loginAttempt.LoginAttempt
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LoginAttemptStatusDeserializer : JsonDeserializer<LoginAttempt.Status> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LoginAttempt.Status? {
        val statusString = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        // Only these two statuses are recognised; any other string, a non-string element or null
        // input deserializes to null.
        return when (statusString) {
            LoginAttempt.Status.INVALID.getApiValue() -> LoginAttempt.Status.INVALID
            LoginAttempt.Status.CREATE.getApiValue() -> LoginAttempt.Status.CREATE
            else -> null
        }
    }
}
