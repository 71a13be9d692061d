package cc.join.connections.ble

import java.util.UUID

/**
 * Computed once when the file loads.
 */
private val cccdUuid = expandShortUuid("2902")

// Expands a 16-bit Bluetooth UUID onto the Bluetooth base UUID.
private fun expandShortUuid(shortUuid: String): UUID {
    // Example: "2902" becomes 00002902-0000-1000-8000-00805F9B34FB.
    return UUID.fromString("0000$shortUuid-0000-1000-8000-00805F9B34FB")
}

fun shortToUuid(shortUUID: String) = expandShortUuid(shortUUID)

fun getCccdUuid() = cccdUuid
