/*
 * Starts a peripheral scan that reports found devices until it is cancelled.
 */
package cc.join.connections.discovery

import cc.join.Cancellable

interface PeripheralScanner {

    fun interface Listener {
        fun onPeripheralFound(peripheral: FoundPeripheral)
    }

    fun startScan(listener: Listener): Cancellable
}
