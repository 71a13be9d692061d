/*
 * Creates connection managers for found peripherals through a factory chosen by peripheral type,
 * and remembers each manager it hands out. createConnectionManager asks that factory for a manager
 * by device id, records it in a set and tells the subscribed listener only the first time that
 * manager is seen. Cancelling the subscription disconnects and forgets every recorded manager.
 */
package cc.join.connections.datasources

import cc.join.Cancellable
import cc.join.connections.ConnectionManager
import cc.join.connections.ConnectionManagerFactory
import cc.join.connections.PeripheralType
import cc.join.connections.discovery.FoundPeripheral

/**
 * DefaultConnectionManagerProvider managing instances of connection managers.
 *
 */
class DefaultConnectionManagerProvider(
    private val connectionManagerFactories: Map<PeripheralType, ConnectionManagerFactory>
) : ConnectionManagerProvider {

    private var listener: ConnectionManagerProvider.Listener? = null
    private val connectionManagers = mutableSetOf<ConnectionManager>()

    /**
     * Only one listener is kept; a second subscribe replaces the first.
     */
    override fun subscribe(listener: ConnectionManagerProvider.Listener): Cancellable {
        this.listener = listener
        return Cancellable {
            this.listener = null
            connectionManagers.forEach {
                it.disconnect()
            }
            connectionManagers.clear()
        }
    }

    override fun getConnectionManagers(): List<ConnectionManager> {
        return connectionManagers.toList()
    }

    override fun createConnectionManager(foundPeripheral: FoundPeripheral): ConnectionManager? {
        // Returns null when no factory exists for the peripheral type, or when the factory returns
        // no manager for the id.
        val connectionManagerFactory = connectionManagerFactories[foundPeripheral.deviceInfo.peripheralType]
        connectionManagerFactory?.let {
            val connectionManager = it.getManager(foundPeripheral.deviceInfo.id)
            if (connectionManager != null) {
                // Set membership means a repeated call for the same manager returns it without a
                // second onConnectionManagerAdded.
                if (!connectionManagers.contains(connectionManager)) {
                    connectionManagers.add(connectionManager)
                    listener?.onConnectionManagerAdded(connectionManager)
                }
                return connectionManager
            }
        }
        return null
    }
}
