/*
 * Gson target for training readiness JSON; readiness is declared non-null, while recoveryScore and
 * soreness may be absent.
 */
package cc.join.join_cycling.classes.serializers

import com.google.gson.annotations.SerializedName

internal class JsonTrainingReadinessDetails(
    @SerializedName("recoveryScore") val recoveryScore: Int?,
    @SerializedName("soreness") val soreness: String?,
    @SerializedName("readiness") val readiness: String,
)
