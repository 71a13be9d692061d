/*
 * Moshi adapter that wraps a JSON string in DeviceId and writes its value unchanged.
 */
package cc.join.backend.internal.adapters

import cc.join.DeviceId
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal object DeviceIdAdapter {
    @FromJson
    fun fromJson(value: String): DeviceId = DeviceId(value)

    @ToJson
    fun toJson(deviceId: DeviceId): String = deviceId.value
}
