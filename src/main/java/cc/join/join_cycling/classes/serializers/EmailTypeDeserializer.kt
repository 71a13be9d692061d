/*
 * Reads an EmailType from a JSON string by comparing it with each constant's type text, and never
 * returns null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.EmailType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class EmailTypeDeserializer : JsonDeserializer<EmailType> {
    override fun deserialize(
        element: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?
    ): EmailType {
        // Values that cannot be read as a string are treated as missing
        val type = try {
            element?.asString
        } catch (e: Exception) {
            null
        }
        // Only the two listed constants are matched, so any other string, a missing value or a
        // non-string falls back to EMAIL, and a new constant needs its own branch here.
        return when (type) {
            EmailType.EMAIL.type -> EmailType.EMAIL
            EmailType.APPLE_SIGN_IN.type -> EmailType.APPLE_SIGN_IN
            else -> EmailType.EMAIL
        }
    }
}
