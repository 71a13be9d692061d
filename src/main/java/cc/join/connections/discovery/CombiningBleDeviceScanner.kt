/*
 * Scans for BLE advertisements that carry any of the configured service UUIDs and reports each
 * accepted one to a listener as a found peripheral. The system scan is filtered by UUID. In the
 * callback, the first configured UUID present in the advertisement picks the peripheral type and a
 * requirement that must also accept the result. startScan returns a handle that stops that scan.
 */
package cc.join.connections.discovery

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid

import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.connections.PeripheralType
import cc.join.connections.ble.BleAddress
import cc.join.connections.ble.BleDeviceInfo

import java.util.UUID

class CombiningBleDeviceScanner(
    private val context: Context,
    private val typeAndRequirementByUuid: Map<UUID, Pair<PeripheralType, BleScanResultRequirement>>
) : PeripheralScanner {

    private val bluetoothManager: BluetoothManager = context.getSystemService(BluetoothManager::class.java)

    /**
     * A report delay of 0 delivers each result to onScanResult as it arrives rather than in
     * batches.
     */
    private val scanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
        .setReportDelay(0)
        .build()

    override fun startScan(listener: PeripheralScanner.Listener): Cancellable {
        val scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                val adapter = bluetoothManager.adapter
                // Results that arrive after the adapter disappears or is switched off are dropped.
                if (adapter == null || !adapter.isEnabled) {
                    return
                }
                // If an advertisement lists several configured UUIDs, the map's iteration order
                // decides which type wins. Results without a scan record or any matching UUID are
                // ignored.
                val uuid =
                    typeAndRequirementByUuid.keys.firstOrNull { result.scanRecord?.serviceUuids?.any { u -> u.uuid == it } == true }
                        ?: return
                val typeAndRequirement = typeAndRequirementByUuid[uuid] ?: return
                val type = typeAndRequirement.first
                if (typeAndRequirement.second.matches(result)) {
                    val deviceName = result.scanRecord?.deviceName

                    listener.onPeripheralFound(
                        FoundPeripheral(BleDeviceInfo(
                            describeDevice(deviceName, result.device.address),
                            type,
                            DeviceId(result.device.address),
                            BleAddress(result.device.address)
                        )
                        )
                    )
                }
            }
        }
        // Without an adapter or scanner (e.g. Bluetooth off) there is nothing to scan or stop.
        val bluetoothLeScanner = bluetoothManager.adapter?.bluetoothLeScanner
            ?: return Cancellable { }
        // One filter per configured UUID, so the system reports advertisements matching any of
        // them.
        bluetoothLeScanner.startScan(typeAndRequirementByUuid.map { buildScanFilter(it.key) },
            scanSettings,
            scanCallback)

        // stopScan needs the same callback instance that started the scan, which this closure
        // keeps.
        return Cancellable {
            bluetoothLeScanner.stopScan(scanCallback)
        }
    }

    // Label of the form "Name (A1B2)" using the last four hex digits of the address
    private fun describeDevice(name: String?, address: String): String {
        // For example, "AA:BB:CC:DD:A1:B2" becomes "AABBCCDDA1B2", giving "(A1B2)".
        val suffix = "(" + address.filter { it != ':' }.takeLast(4) + ")"
        // A null advertised name yields just the suffix, such as "(A1B2)".
        return name?.let { "$it $suffix" } ?: suffix
    }

    private fun buildScanFilter(uuid: UUID): ScanFilter {
        return ScanFilter.Builder()
            .setServiceUuid(ParcelUuid.fromString(uuid.toString()))
            .build()
    }
}
