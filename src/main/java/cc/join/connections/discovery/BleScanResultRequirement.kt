/*
 * Decides whether a BLE scan result is accepted as a peripheral.
 */
package cc.join.connections.discovery

import android.bluetooth.le.ScanResult

interface BleScanResultRequirement {
    fun matches(scanResult: ScanResult): Boolean
}
