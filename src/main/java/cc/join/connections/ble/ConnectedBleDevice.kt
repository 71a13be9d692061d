/*
 * Contract for a connected BLE device, extending Connection with GATT operations addressed by a
 * service UUID and a characteristic UUID. Reads, result-returning writes and descriptor writes
 * report back through callbacks, while listenCharacteristic and addConnectionStateListener return
 * a Cancellable that ends the subscription.
 */
package cc.join.connections.ble

import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.connections.Connection
import java.util.UUID

interface ConnectedBleDevice : Connection {

    val deviceName: String

    val id: DeviceId

    fun writeCharacteristic(serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray)

    fun hasCharacteristic(serviceUUID: UUID, characteristicUUID: UUID): Boolean

    fun writeDescriptor(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        descriptorUUID: UUID,
        value: ByteArray,
        onWriteResult: (success: Boolean) -> Unit
    )

    fun writeCharacteristicWithResult(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        value: ByteArray,
        onWriteResult: (ByteArray) -> Unit
    )

    fun readCharacteristic(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        onReadResult: (ByteArray) -> Unit
    )

    /**
     * Reduces the full set of connection states to two callbacks; the returned Cancellable ends
     * the subscription.
     */
    fun addConnectionStateListener(onConnected: () -> Unit, onDisconnected: () -> Unit): Cancellable

    fun listenCharacteristic(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        onListenResult: (ByteArray) -> Unit
    ): Cancellable
}
