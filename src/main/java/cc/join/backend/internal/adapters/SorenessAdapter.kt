/*
 * Moshi adapter between a string and Soreness, matched by label in both directions.
 */
package cc.join.backend.internal.adapters

import cc.join.Soreness
import cc.join.logging.logger
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object SorenessAdapter {

    @FromJson
    fun fromJson(soreness: String): Soreness {
        return Soreness.entries.find {
            it.label == soreness
        } ?: run {
            logger.logWarning("SorenessAdapter", "Unknown value for soreness: $soreness")
            return Soreness.NONE
        }
    }

    @ToJson
    fun toJson(soreness: Soreness) = soreness.label
}
