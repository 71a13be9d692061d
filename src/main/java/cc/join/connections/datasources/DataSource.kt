/*
 * Common base of every data source, with a name and a device id.
 */
package cc.join.connections.datasources

import cc.join.DeviceId

interface DataSource {
    val name: String
    val deviceId: DeviceId
}
