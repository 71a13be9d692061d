/*
 * Moshi adapter that maps a string to Recovery by label and back; an unrecognised label silently
 * becomes FULLY_RECOVERED, without logging.
 */
package cc.join.backend.internal.adapters

import cc.join.Recovery
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object RecoveryAdapter {

    @FromJson
    fun fromJson(value: String): Recovery {
        return Recovery.entries.find {
            it.label == value
        } ?: Recovery.FULLY_RECOVERED
    }

    @ToJson
    fun toJson(recovery: Recovery) = recovery.label
}
