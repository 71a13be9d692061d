/*
 * Contract for creating connection managers for found peripherals, listing them, and notifying
 * listeners when one is added. Creation may return null.
 */
package cc.join.connections.datasources

import cc.join.Cancellable
import cc.join.connections.ConnectionManager
import cc.join.connections.discovery.FoundPeripheral

interface ConnectionManagerProvider {
    fun interface Listener {
        fun onConnectionManagerAdded(connectionManager: ConnectionManager)
    }

    fun createConnectionManager(peripheral: FoundPeripheral): ConnectionManager?
    fun subscribe(listener: Listener): Cancellable
    fun getConnectionManagers(): List<ConnectionManager>
}
