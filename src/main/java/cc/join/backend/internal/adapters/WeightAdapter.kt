package cc.join.backend.internal.adapters

import cc.join.Weight
import cc.join.kilograms
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Adapter for [Weight].
 * Serializes as raw double kilogram values.
 */
internal object WeightAdapter {
    /**
     * The JSON number is kilograms: 72.5 decodes to a 72.5 kg weight.
     */
    @FromJson
    fun fromJson(d: Double): Weight = d.kilograms

    @ToJson
    fun toJson(weight: Weight): Double = weight.kilogramsExact
}
