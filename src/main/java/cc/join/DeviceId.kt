package cc.join

/** Identifies a sensor or trainer: the Bluetooth address, or a name for simulated sources. */
data class DeviceId(val value: String)
