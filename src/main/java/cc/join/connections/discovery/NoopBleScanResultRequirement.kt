/*
 * Requirement that accepts every scan result.
 */
package cc.join.connections.discovery

import android.bluetooth.le.ScanResult

object NoopBleScanResultRequirement : BleScanResultRequirement {
    override fun matches(scanResult: ScanResult): Boolean {
        return true
    }
}
