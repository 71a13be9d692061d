/*
 * Models a connection to one device, started with connect and ended with close. Its lifecycle is
 * reported as ConnectionState values to listeners registered through observeState, which returns a
 * Cancellable to stop listening; only Connected carries the peripheral.
 */
package cc.join.connections

import cc.join.Cancellable
import cc.join.connections.peripherals.Peripheral

interface Connection {
	fun observeState(listener: (ConnectionState) -> Unit): Cancellable
	fun close()
	fun connect()

	sealed class ConnectionState {
		data object Idle : ConnectionState()
		data object Connecting : ConnectionState()
		data object Disconnected : ConnectionState()
		class Connected(val peripheral: Peripheral) : ConnectionState()
		data object Terminated : ConnectionState()
		data object Error : ConnectionState()
	}
}
