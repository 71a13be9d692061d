/*
 * Moshi adapter that matches a string to SportType by label and writes the label back; an unknown
 * label quietly becomes CYCLING.
 */
package cc.join.backend.internal.adapters

import cc.join.SportType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object SportTypeAdapter {

    @FromJson
    fun fromJson(value: String): SportType {
        return SportType.entries.find { it.label == value }
            ?: SportType.CYCLING
    }

    @ToJson
    fun toJson(type: SportType) = type.label
}
