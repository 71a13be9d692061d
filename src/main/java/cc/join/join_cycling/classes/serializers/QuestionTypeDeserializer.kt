/*
 * Turns a JSON string into a GoalsSuggestions question's QuestionType by matching it against each
 * entry's value. An unknown string falls back to BOOLEAN, while input that cannot be read as a
 * string returns null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.GoalsSuggestions.Question.QuestionType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class QuestionTypeDeserializer : JsonDeserializer<QuestionType> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): QuestionType? {
        // Objects, arrays and JSON null make asString throw. They are turned into null here, so
        // they skip the BOOLEAN fallback.
        val value: String? = try {
            json?.asString
        } catch (e: Exception) {
            null
        }

        if (value != null) {
            var questionType: QuestionType? = null

            // The first entry with an equal value is taken, and break ends the loop.
            for (entry in QuestionType.entries) {
                if (entry.value == value) {
                    questionType = entry
                    break
                }
            }

            // Example: a value that no QuestionType carries leaves questionType null after the
            // loop, and it becomes BOOLEAN here.
            if (questionType == null) {
                questionType = QuestionType.BOOLEAN
            }

            return questionType
        }

        return null
    }
}
