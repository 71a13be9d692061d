/*
 * Describes a device by name, peripheral type and id; ConnectionManager compares devices by id
 * only.
 */
package cc.join.connections

import cc.join.DeviceId

interface DeviceInfo {
	val name: String
	val peripheralType: PeripheralType
	val id: DeviceId
}
