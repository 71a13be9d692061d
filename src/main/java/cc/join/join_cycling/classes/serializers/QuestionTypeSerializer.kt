/*
 * Writes a QuestionType as a JSON string primitive of its value, the field
 * QuestionTypeDeserializer matches on. A null question type gives a null element, not BOOLEAN.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions.Question.QuestionType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class QuestionTypeSerializer : JsonSerializer<QuestionType> {
    override fun serialize(
        questionType: QuestionType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement? {
        return questionType?.let { JsonPrimitive(it.value) }
    }
}
