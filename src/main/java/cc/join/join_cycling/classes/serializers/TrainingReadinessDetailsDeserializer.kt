/*
 * Turns JSON into TrainingReadinessDetails in two passes. A Gson built by GsonHelper first parses
 * the element into the intermediate JsonTrainingReadinessDetails. Its raw fields are then mapped
 * onto RecoveryScore and onto the Soreness and TrainingReadiness enums by label. Readiness is
 * required, while recovery score and soreness may end up null.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.TrainingReadiness
import cc.join.TrainingReadinessDetails
import cc.join.join_cycling.classes.helpers.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class TrainingReadinessDetailsDeserializer : JsonDeserializer<TrainingReadinessDetails> {


    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TrainingReadinessDetails? {
        val defaultGson = GsonHelper.buildDeserializerGson()
        val deserializedJson =
            defaultGson.fromJson(json, JsonTrainingReadinessDetails::class.java)
        // A missing recovery score stays null instead of being given a default.
        val recoveryScore = deserializedJson.recoveryScore?.let {
            RecoveryScore(
                it.toInt()
            )
        }
        // Unmatched soreness only leaves that field null, but an unmatched readiness label makes
        // the whole result null.
        val soreness = object {
            val entries = Soreness.entries
        }.entries.find { it.label == deserializedJson.soreness }
        val trainingReadiness = object {
            val entries = TrainingReadiness.entries
        }.entries.find { it.label == deserializedJson.readiness } ?: return null

        return TrainingReadinessDetails(
            recoveryScore = recoveryScore,
            soreness = soreness,
            trainingReadiness = trainingReadiness
        )
    }
}
