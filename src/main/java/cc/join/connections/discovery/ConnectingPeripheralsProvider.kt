/*
 * Lets callers observe the current list of connecting peripherals until they cancel.
 */
package cc.join.connections.discovery

import cc.join.Cancellable

interface ConnectingPeripheralsProvider {

    interface Listener {
        fun onPeripheralsChanged(peripherals: List<ConnectingPeripheral>)
    }

    fun observePeripherals(listener: Listener): Cancellable
}
