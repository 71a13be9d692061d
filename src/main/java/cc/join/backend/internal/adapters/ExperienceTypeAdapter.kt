/*
 * Moshi adapter between ExperienceType and its integer code; an unknown code decodes to null, not
 * an exception.
 */
package cc.join.backend.internal.adapters

import cc.join.ExperienceType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object ExperienceTypeAdapter {
    @FromJson
    fun fromJson(value: Int): ExperienceType? = ExperienceType.entries.firstOrNull { it.code == value }

    @ToJson
    fun toJson(type: ExperienceType): Int = type.code
}
