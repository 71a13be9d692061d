package cc.join.connections.ble

/** The MAC address of a Bluetooth device as Android reports it, e.g. "AA:BB:CC:DD:EE:FF". */
data class BleAddress(val value: String)
