/*
 * Converts cycle JSON into a MenstrualCycle in two steps: a Gson built by GsonHelper first reads
 * the raw JsonMenstrualCycle, then its strings are matched to enum entries and its period dates
 * are parsed.
 */
package cc.join.join_cycling.classes.serializers

import cc.join.MenstrualCycle
import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import cc.join.join_cycling.classes.helpers.GsonHelper
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MenstrualCycleDeserializer : JsonDeserializer<MenstrualCycle> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MenstrualCycle {
        val menstrualCycle = GsonHelper.buildDeserializerGson().fromJson(
            json, JsonMenstrualCycle::class.java
        )

        // Each enum lookup takes the first entry whose apiName equals the string; a string that no
        // entry has leaves that field null instead of failing, and a missing currentPeriod stays
        // null.
        return MenstrualCycle(
            discomfort = MenstrualDiscomfort.entries.firstOrNull { it.apiName == menstrualCycle.discomfort },
            flow = MenstrualFlow.entries.firstOrNull { it.apiName == menstrualCycle.flow },
            currentPeriod = menstrualCycle.currentPeriod?.toMenstrualPeriod()
        )
    }
}
