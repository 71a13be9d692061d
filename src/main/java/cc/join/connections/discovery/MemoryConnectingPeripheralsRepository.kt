/*
 * Keeps connecting peripherals in an in-memory list and pushes a copy to each registered observer
 * when the list's contents change. Adds and removals both go through notifyListeners, which
 * compares against the last list sent, so calls that leave the contents unchanged produce no
 * callback.
 */
package cc.join.connections.discovery

import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.connections.PeripheralType

class MemoryConnectingPeripheralsRepository :
    ConnectingPeripheralsRepository,
    ConnectingPeripheralsProvider {

    private val peripherals: MutableList<ConnectingPeripheral> = mutableListOf()
    private val listeners: MutableList<ConnectingPeripheralsProvider.Listener> = mutableListOf()
    /**
     * Null until the first change is sent, so that first change always notifies.
     */
    private var lastNotified: List<ConnectingPeripheral>? = null

    private fun notifyListeners() {
        // Compares contents, so removing an unknown id sends nothing.
        if (peripherals != lastNotified) {
            for (listener in listeners) {
                listener.onPeripheralsChanged(peripherals.toList())
            }
            lastNotified = peripherals.toList()
        }
    }

    override fun addPeripheral(deviceId: DeviceId, peripheralType: PeripheralType, deviceName: String) {
        // A duplicate id is ignored and keeps its first name and type.
        if (peripherals.firstOrNull { it.deviceId == deviceId } != null) {
            return
        }
        peripherals.add(ConnectingPeripheral(deviceId = deviceId, peripheralType = peripheralType, deviceName = deviceName))
        notifyListeners()
    }

    override fun removePeripheral(deviceId: DeviceId) {
        peripherals.removeAll { it.deviceId == deviceId }
        notifyListeners()
    }

    override fun observePeripherals(listener: ConnectingPeripheralsProvider.Listener): Cancellable {
        listeners.add(listener)
        // A new observer gets the last sent list at once, or an empty one.
        listener.onPeripheralsChanged(lastNotified ?: emptyList())
        return Cancellable {
            listeners.remove(listener)
        }
    }

}
