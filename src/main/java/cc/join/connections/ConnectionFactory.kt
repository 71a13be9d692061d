/*
 * Creates connections for devices; ConnectionManager checks isSupported before it calls
 * createConnection.
 */
package cc.join.connections

interface ConnectionFactory {
	fun isSupported(deviceInfo: DeviceInfo): Boolean
	fun createConnection(deviceInfo: DeviceInfo): Connection
}
