/*
 * Moshi adapter that matches a JSON string to the KeyActionType whose apiName equals it, and
 * writes that apiName back.
 */
package cc.join.backend.internal.adapters

import cc.join.KeyActionType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object KeyActionTypeAdapter {

    @FromJson
    fun fromJson(keyActionType: String): KeyActionType {
        return KeyActionType.entries.find {
            it.apiName == keyActionType
        } ?: KeyActionType.GenericWithoutCTA
    }

    @ToJson
    fun toJson(keyActionType: KeyActionType): String {
        return keyActionType.apiName
    }
}
