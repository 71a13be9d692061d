/*
 * Moshi adapter between an integer code and GoalType, matched against each entry's code; toJson
 * writes that code back.
 */
package cc.join.backend.internal.adapters

import cc.join.GoalType
import cc.join.logging.logger
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object GoalTypeAdapter {

    @FromJson
    fun fromJson(code: Int): GoalType {
        return GoalType.entries.find {
            it.code == code
        } ?: run {
            logger.logWarning("GoalTypeAdapter", "Unknown goalType $code")
            return GoalType.TYPE1
        }
    }

    @ToJson
    fun toJson(goalType: GoalType) = goalType.code
}
