/*
 * Adapts a BleConnection to the ConnectedBleDevice contract by forwarding each operation to the
 * matching BleConnection method, under the names writeValue, writeValueWithResult, read and
 * listen. Name and id are copied once at construction. Besides toString, the only logic of its own
 * is addConnectionStateListener, which folds the six connection states into a connect callback and
 * a disconnect callback on top of observeState.
 */
package cc.join.connections.ble

import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.connections.Connection
import java.util.UUID

class DefaultConnectedBleDevice(private val bleConnection: BleConnection) : ConnectedBleDevice {

    /**
     * Captured at construction rather than read from the connection on each access.
     */
    override val deviceName: String = bleConnection.deviceName
    override val id: DeviceId = bleConnection.deviceId

    override fun observeState(listener: (Connection.ConnectionState) -> Unit): Cancellable =
        bleConnection.observeState(listener)

    override fun close() = bleConnection.close()

    override fun connect() = bleConnection.connect()

    override fun writeCharacteristic(serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray) {
        bleConnection.writeValue(serviceUUID, characteristicUUID, value)
    }

    override fun hasCharacteristic(serviceUUID: UUID, characteristicUUID: UUID) =
        bleConnection.hasCharacteristic(serviceUUID, characteristicUUID)

    override fun writeDescriptor(
        serviceUUID: UUID, characteristicUUID: UUID, descriptorUUID: UUID, value: ByteArray,
        onWriteResult: (success: Boolean) -> Unit
    ) {
        bleConnection.writeDescriptor(serviceUUID, characteristicUUID, descriptorUUID, value, onWriteResult)
    }

    override fun writeCharacteristicWithResult(
        serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray,
        onWriteResult: (ByteArray) -> Unit
    ) {
        bleConnection.writeValueWithResult(serviceUUID, characteristicUUID, value, onWriteResult)
    }

    override fun readCharacteristic(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        onReadResult: (ByteArray) -> Unit
    ) {
        bleConnection.read(serviceUUID, characteristicUUID, onReadResult)
    }

    override fun addConnectionStateListener(
        onConnected: () -> Unit,
        onDisconnected: () -> Unit
    ): Cancellable =
        observeState { connectionState ->
            when (connectionState) {
                is Connection.ConnectionState.Connected -> onConnected()
                Connection.ConnectionState.Connecting -> Unit
                Connection.ConnectionState.Disconnected -> onDisconnected()
                Connection.ConnectionState.Error -> onDisconnected()
                Connection.ConnectionState.Idle -> Unit
                Connection.ConnectionState.Terminated -> onDisconnected()
            }
        }

    override fun listenCharacteristic(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        onListenResult: (ByteArray) -> Unit
    ): Cancellable {
        // Subscribes directly, with no descriptor write; RetryingConnectedBleDevice adds the
        // notification-enable step in front of this.
        return bleConnection.listen(serviceUUID, characteristicUUID, onListenResult)
    }

    /**
     * Includes hashCode so that separate wrappers around devices with the same name can be told
     * apart in logs.
     */
    override fun toString(): String {
        return "DefaultConnectedBleDevice($deviceName, ${hashCode()})"
    }
}
