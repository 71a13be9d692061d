package cc.join.connections.discovery

import cc.join.connections.DeviceInfo

/** A device that a scan reported, with what is needed to connect to it. */
class FoundPeripheral(val deviceInfo: DeviceInfo)
