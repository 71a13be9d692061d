/*
 * Groups what one BLE peripheral type needs: its service UUID, its scan-result requirement and the
 * factory that makes its connection managers.
 */
package cc.join.connections

import cc.join.connections.discovery.BleScanResultRequirement

import java.util.UUID

class BleServiceComponent(
	val peripheralType: PeripheralType,
	val serviceUUID: UUID,
	val connectionManagerFactory: ConnectionManagerFactory,
	val bleScanResultRequirement: BleScanResultRequirement
)
