/*
 * Writes a WeekDay as its dayName string, the form WeekDayDeserializer reads back.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.enums.WeekDay
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WeekDaySerializer : JsonSerializer<WeekDay> {
    override fun serialize(
        src: WeekDay?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null day is written as Monday's name, the same default the deserializer uses, so null
        // reads back as MONDAY.
        return if (src != null) JsonPrimitive(src.dayName) else JsonPrimitive(WeekDay.MONDAY.dayName)
    }
}
