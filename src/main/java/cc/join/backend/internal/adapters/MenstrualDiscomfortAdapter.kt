/*
 * Moshi adapter that maps a JSON string to the MenstrualDiscomfort with the matching apiName, and
 * writes that apiName back.
 */
package cc.join.backend.internal.adapters

import cc.join.MenstrualDiscomfort
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object MenstrualDiscomfortAdapter {

    @FromJson
    fun fromJson(menstrualDiscomfort: String): MenstrualDiscomfort? {
        return MenstrualDiscomfort.entries.find {
            it.apiName == menstrualDiscomfort
        }
    }

    @ToJson
    fun toJson(menstrualDiscomfort: MenstrualDiscomfort) = menstrualDiscomfort.apiName
}
