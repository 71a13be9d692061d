/*
 * Moshi adapter that maps a string to ResistanceType by label and writes the label back; any
 * unmatched label reads as Erg rather than failing.
 */
package cc.join.backend.internal.adapters

import cc.join.ResistanceType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object ResistanceTypeAdapter {

    @FromJson
    fun fromJson(value: String): ResistanceType {
        return ResistanceType.entries.find {
            it.label == value
        } ?: ResistanceType.Erg
    }

    @ToJson
    fun toJson(type: ResistanceType) = type.label
}
