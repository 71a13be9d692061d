/*
 * Moshi adapter mapping Gender to integer codes; a code that no entry carries decodes to null.
 */
package cc.join.backend.internal.adapters

import cc.join.Gender
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object GenderAdapter {
    @FromJson
    fun fromJson(value: Int): Gender? = Gender.entries.firstOrNull { it.code == value }

    @ToJson
    fun toJson(type: Gender): Int = type.code
}
