/*
 * Decides from a scan's Fitness Machine service data whether an advertiser passes the indoor bike
 * filter.
 */
package cc.join.connections.servicecomponents

import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import cc.join.connections.ble.BleServices
import cc.join.connections.discovery.BleScanResultRequirement
import kotlin.experimental.and

object IndoorBikeRequirement : BleScanResultRequirement {
    override fun matches(scanResult: ScanResult): Boolean {
        val serviceData =
            scanResult.scanRecord?.getServiceData(ParcelUuid(BleServices.FitnessMachineService.uuid))

        // A device with no such service data is accepted. Otherwise bytes 1 and 2 are masked with
        // 0x20. For data 01 20 00, byte 1 gives 0x20, so it matches, while data shorter than two
        // bytes fails.
        if (serviceData == null) {
            return true
        } else {
            val mask: Byte = 0x20
            val highBit = serviceData.getOrNull(1)?.and(mask)
            val lowBits = serviceData.getOrNull(2)?.and(mask)

            // matches when the masked bit is set in at least one of the two bytes
            return (highBit != null && highBit > 0) || (lowBits != null && lowBits > 0)
        }
    }
}
