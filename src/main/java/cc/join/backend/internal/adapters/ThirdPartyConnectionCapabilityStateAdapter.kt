/*
 * Maps ThirdPartyConnectionCapabilityState to and from its label string for Moshi, so the JSON
 * holds each entry's label.
 */
package cc.join.backend.internal.adapters

import cc.join.ThirdPartyConnectionCapabilityState
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Moshi adapter for [ThirdPartyConnectionCapabilityState] enum. */
internal object ThirdPartyConnectionCapabilityStateAdapter {
    /**
     * Matching is by exact label, and any label that matches no entry decodes to NOT_AVAILABLE
     * instead of failing the parse.
     */
    @FromJson
    fun fromJson(capabilityState: String): ThirdPartyConnectionCapabilityState = ThirdPartyConnectionCapabilityState.entries.firstOrNull { it.label == capabilityState } ?: ThirdPartyConnectionCapabilityState.NOT_AVAILABLE

    @ToJson
    fun toJson(capabilityState: ThirdPartyConnectionCapabilityState): String = capabilityState.label
}
