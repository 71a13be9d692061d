/*
 * Decorates another ConnectedBleDevice, forwarding every operation unchanged except
 * listenCharacteristic. Before subscribing, it writes the notification-enable value to the
 * characteristic's CCCD descriptor and retries on failure, for three attempts in total. When all
 * three fail, it logs a warning and closes the device. The Cancellable it returns is a
 * ReplacingCancellable that is handed, through replace, the Cancellable of each retry or of the
 * final subscription.
 */
package cc.join.connections.ble

import android.bluetooth.BluetoothGattDescriptor
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.ReplacingCancellable
import cc.join.connections.Connection
import cc.join.logging.logger
import java.util.UUID

class RetryingConnectedBleDevice(private val delegate: ConnectedBleDevice) : ConnectedBleDevice {
    override val deviceName: String get() = delegate.deviceName
    override val id: DeviceId get() = delegate.id

    override fun observeState(listener: (Connection.ConnectionState) -> Unit): Cancellable =
        delegate.observeState(listener)

    override fun close() = delegate.close()

    override fun connect() = delegate.connect()

    override fun writeCharacteristic(serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray) =
        delegate.writeCharacteristic(serviceUUID, characteristicUUID, value)

    override fun hasCharacteristic(serviceUUID: UUID, characteristicUUID: UUID) =
        delegate.hasCharacteristic(serviceUUID, characteristicUUID)

    override fun writeDescriptor(
        serviceUUID: UUID, characteristicUUID: UUID, descriptorUUID: UUID, value: ByteArray,
        onWriteResult: (success: Boolean) -> Unit
    ) = delegate.writeDescriptor(serviceUUID, characteristicUUID, descriptorUUID, value, onWriteResult)

    override fun writeCharacteristicWithResult(
        serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray,
        onWriteResult: (ByteArray) -> Unit
    ) = delegate.writeCharacteristicWithResult(serviceUUID, characteristicUUID, value, onWriteResult)

    override fun readCharacteristic(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        onReadResult: (ByteArray) -> Unit
    ) = delegate.readCharacteristic(serviceUUID, characteristicUUID, onReadResult)

    override fun addConnectionStateListener(onConnected: () -> Unit, onDisconnected: () -> Unit): Cancellable =
        delegate.addConnectionStateListener(onConnected, onDisconnected)

    override fun listenCharacteristic(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        onListenResult: (ByteArray) -> Unit
    ): Cancellable {
        // The 3 allows three descriptor writes: calls with retries 3, 2 and 1 each write once, and
        // a call with 0 gives up without writing.
        return listenCharacteristicWithRetry(serviceUUID, characteristicUUID, onListenResult, 3)
    }

    // Enables notifications via the CCCD first; retries the descriptor write until the attempts run out.
    private fun listenCharacteristicWithRetry(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        onListenResult: (ByteArray) -> Unit,
        retries: Int,
    ): Cancellable {
        // Reached after the third failed write (3 → 2 → 1 → 0). The device is closed, and the
        // returned Cancellable does nothing; the level above passes it to its replace.
        if (retries <= 0) {
            logger.logWarning("DefaultConnectedBleDevice", "Maximum number of retries reached")
            close()
            return Cancellable { }
        }
        // Created before the write so that it can be returned at once, while the write's outcome
        // arrives later in the callback.
        val cancellable = ReplacingCancellable()
        delegate.writeDescriptor(
            serviceUUID,
            characteristicUUID,
            getCccdUuid(),
            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        ) { writeSuccess ->
            if (!writeSuccess) {
                // A failed write recurses with one attempt fewer, and the new level's Cancellable
                // is passed to replace on this one.
                cancellable.replace(
                    listenCharacteristicWithRetry(
                        serviceUUID,
                        characteristicUUID,
                        onListenResult,
                        retries - 1
                    )
                )
            } else {
                // The delegate subscription starts only after the descriptor write succeeds, and
                // its Cancellable is passed to replace on the handle already returned.
                cancellable.replace(
                    delegate.listenCharacteristic(
                        serviceUUID,
                        characteristicUUID,
                        onListenResult
                    )
                )
            }
        }
        return cancellable
    }

    /**
     * Follows the delegate's format; hashCode tells this wrapper apart from others in logs.
     */
    override fun toString(): String {
        return "RetryingConnectedBleDevice($deviceName, ${hashCode()})"
    }
}
