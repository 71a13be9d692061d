/*
 * Looks up a Gender by the integer code in the JSON element.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.Gender
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class GenderDeserializer : JsonDeserializer<Gender> {
    override fun deserialize(
        element: JsonElement?, typeOfT: Type, context: JsonDeserializationContext?
    ): Gender? {
        // Values that cannot be read as a number are treated as missing
        val code = try {
            element?.asInt
        } catch (e: Exception) {
            null
        }
        // Unlike the bike and experience readers, there is no default: an unmatched code, zero or
        // negative included, yields null, just as a missing value does.
        return if (code != null) {
            Gender.entries.find { it.code == code }
        } else null
    }

}
