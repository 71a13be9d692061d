/*
 * Reads a QuickRide.ImportanceFactor from a JSON string by matching it against the code of each
 * entry.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.join_cycling.classes.models.smartTraining.QuickRide
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ImportanceFactorDeserializer : JsonDeserializer<QuickRide.ImportanceFactor> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): QuickRide.ImportanceFactor? {
        val code = try {
            json?.asString
        } catch (e: Exception) {
            null
        }
        // Null, non-string and empty input all give null, not a factor.
        if (code.isNullOrEmpty()) {
            return null
        }

        val importanceFactor = QuickRide.ImportanceFactor.entries.find { it.code == code }
        // A non-empty code that no entry has falls back to C, so an unknown code reads as C.
        return importanceFactor ?: QuickRide.ImportanceFactor.C
    }
}
