package cc.join.join_cycling.classes.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.Date

class DateDeserializer : JsonDeserializer<Date> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Date {
        // Seconds since epoch; unreadable or missing values fall back to the current date
        val time = try {
            json?.asLong
        } catch (e: Exception) {
            null
        }
        // Zero is a valid time and gives the epoch, not the current date.
        return if (time != null) {
            // Date expects milliseconds, so 1000 seconds becomes 1,000,000 ms.
            Date(time * 1000)
        } else {
            Date()
        }
    }
}
