/*
 * Moshi adapter mapping bike types to integer codes; a code that no entry has decodes to null.
 */
package cc.join.backend.internal.adapters

import cc.join.BikeType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object BikeTypeAdapter {
    @FromJson
    fun fromJson(value: Int): BikeType? = BikeType.entries.firstOrNull { it.code == value }

    @ToJson
    fun toJson(type: BikeType): Int = type.code
}
