/*
 * Reads a WeekDay from a JSON string by comparing it with each day's dayName; reading neither
 * fails nor returns null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.WeekDay
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class WeekDayDeserializer : JsonDeserializer<WeekDay> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WeekDay {
        // Objects and arrays make asString throw; catching that turns them into null, which
        // matches no branch below.
        val weekDayString = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        // Unknown or missing values fall back to Monday
        return when (weekDayString) {
            // Matching is exact string equality, so a day name with different casing or spacing is
            // not recognised.
            WeekDay.MONDAY.dayName -> WeekDay.MONDAY
            WeekDay.TUESDAY.dayName -> WeekDay.TUESDAY
            WeekDay.WEDNESDAY.dayName -> WeekDay.WEDNESDAY
            WeekDay.THURSDAY.dayName -> WeekDay.THURSDAY
            WeekDay.FRIDAY.dayName -> WeekDay.FRIDAY
            WeekDay.SATURDAY.dayName -> WeekDay.SATURDAY
            WeekDay.SUNDAY.dayName -> WeekDay.SUNDAY
            else -> WeekDay.MONDAY
        }
    }
}
