/*
 * Holds the current device and its connection, built by a ConnectionFactory, and tells listeners
 * about every change to that pair. connect creates and starts a connection for a new device id and
 * watches its state, dropping it on Error or Terminated. disconnect closes the connection, clears
 * the pair and stops watching.
 */
package cc.join.connections

import cc.join.Cancellable
import cc.join.ReplacingCancellable
import cc.join.connections.Connection.ConnectionState

class ConnectionManager(
	private val connectionFactory: ConnectionFactory
) {
	/**
	 * Each listener gets the device and its connection, and both are null after a disconnect.
	 */
	private val listeners = mutableListOf<(DeviceInfo?, Connection?) -> Unit>()

	private var connection: Connection? = null
	var deviceInfo: DeviceInfo? = null
		private set

	private fun updateConnection(deviceInfo: DeviceInfo?, connection: Connection?) {
		this.deviceInfo = deviceInfo
		this.connection = connection
		listeners.forEach { it(deviceInfo, connection) }
	}

	fun addListener(listener: (DeviceInfo?, Connection?) -> Unit): Cancellable {
		// A new listener is called at once with the current pair, so it does not have to wait for
		// the next change.
		listener(deviceInfo, connection)
		listeners.add(listener)
		return Cancellable { listeners.remove(listener) }
	}

	fun connect(deviceInfo: DeviceInfo) {
		// Calling connect again for the current device id does nothing.
		if(deviceInfo.id == this.deviceInfo?.id)
			return
		// An unsupported device throws IllegalStateException before any state changes.
		check(connectionFactory.isSupported(deviceInfo)) { "Connecting to $deviceInfo is not supported by $this" }
		val connection = connectionFactory.createConnection(deviceInfo)
		updateConnection(deviceInfo, connection)
		connection.connect()
		// The state subscription is kept in connectionCancellable so that disconnect can cancel
		// it.
		connectionCancellable.replace(
			connection.observeState {
				when(it) {
					is ConnectionState.Connected,
					ConnectionState.Connecting -> Unit
					ConnectionState.Disconnected,
					ConnectionState.Idle -> {
					}
					ConnectionState.Error,
					ConnectionState.Terminated -> {
						// Passing the captured deviceInfo means a late Error or Terminated only
						// disconnects if that device is still the current one.
						disconnectDevice(deviceInfo)
					}
				}
			}
		)
	}

	fun disconnect() {
		connection?.close()
		updateConnection(null, null)
		connectionCancellable.cancel()
	}

	fun disconnectDevice(deviceInfo: DeviceInfo) {
		if(this.deviceInfo?.id == deviceInfo.id) {
			disconnect()
		}
	}

	/**
	 * Although it is declared after the methods, this field is set during construction, before any
	 * of them can run.
	 */
	private val connectionCancellable = ReplacingCancellable()
}
