/*
 * Moshi adapter that maps a string to MenstrualFlow by apiName and back; a string with no matching
 * entry reads as null instead of throwing.
 */
package cc.join.backend.internal.adapters

import cc.join.MenstrualFlow
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object MenstrualFlowAdapter {

    @FromJson
    fun fromJson(menstrualFlow: String): MenstrualFlow? {
        return MenstrualFlow.entries.find {
            it.apiName == menstrualFlow
        }
    }

    @ToJson
    fun toJson(menstrualFlow: MenstrualFlow) = menstrualFlow.apiName
}
