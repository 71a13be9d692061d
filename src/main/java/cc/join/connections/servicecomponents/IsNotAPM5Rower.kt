/*
 * A name-based scan filter used alongside IndoorBikeRequirement.
 */
package cc.join.connections.servicecomponents

import android.bluetooth.le.ScanResult
import cc.join.connections.discovery.BleScanResultRequirement

/**
 *  Filters advertised devices that contain PM5 and ROW
 */
object IsNotAPM5Rower : BleScanResultRequirement {
    override fun matches(scanResult: ScanResult): Boolean {
        // A null name counts as empty and passes. Uppercasing makes the check case-insensitive, so
        // "pm5 rower" becomes "PM5 ROWER" and is rejected.
        val name = (scanResult.device.name ?: "").uppercase()
        val isAPM5Rower: Boolean = name.contains("PM5") && name.contains("ROW")
        return !isAPM5Rower
    }
}
