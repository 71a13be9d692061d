/*
 * Moshi adapter that wraps a JSON integer in RecoveryScore and writes its value back; no range
 * check happens here.
 */
package cc.join.backend.internal.adapters

import cc.join.RecoveryScore
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object RecoveryScoreAdapter {

    @FromJson
    fun fromJson(value: Int): RecoveryScore {
        return RecoveryScore(value)
    }

    @ToJson
    fun toJson(recoveryScore: RecoveryScore) = recoveryScore.value
}
