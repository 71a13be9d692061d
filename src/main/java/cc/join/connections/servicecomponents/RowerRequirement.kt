/*
 * Accepts a BLE scan result as a rower unless it carries fitness machine service data whose second
 * byte lacks bit 0x10.
 */
package cc.join.connections.servicecomponents

import android.bluetooth.le.ScanResult
import android.os.ParcelUuid

import cc.join.connections.ble.BleServices
import cc.join.connections.discovery.BleScanResultRequirement

import kotlin.experimental.and

object RowerRequirement : BleScanResultRequirement {
    private val ByteArray.byteFlag0x10: Byte?
        get() {
            // Masks byte index 1 with 0x10, giving 0 or 16, or null when the array has fewer than
            // two bytes.
            return getOrNull(1)?.let { it and 0x10 }
        }

    override fun matches(scanResult: ScanResult): Boolean {
        // Devices without fitness machine service data are accepted
        val serviceData = scanResult.scanRecord?.getServiceData(ParcelUuid(BleServices.FitnessMachineService.uuid))
            ?: return true
        val flag = serviceData.byteFlag0x10
        return flag != null && flag > 0
    }
}
