package cc.join.connections.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.BluetoothStatusCodes
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.connections.Connection
import cc.join.connections.peripherals.Peripheral
import cc.join.logging.logger
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A BLE/GATT [Connection] that can send and receive data.
 *
 * Use [listen] to subscribe to incoming data on a specific characteristic and [writeValue] to
 * send data to the device.
 *
 * You can subscribe to connection state with [observeState]. The connection is in the process
 * of connecting until getting a `Connected` state. You should call [close] before deleting
 * references to this connection.
 */
@SuppressLint("MissingPermission")
class BleConnection internal constructor(
    private val context: Context,
    private val address: BleAddress,
    val deviceName: String,
    val deviceId: DeviceId,
    private val peripheralFactory: (ConnectedBleDevice) -> Peripheral,
) : Connection {
    /**
     * The remote device is resolved once from the address, and every connect() reuses it.
     */
    private val device: BluetoothDevice = context
        .getSystemService(BluetoothManager::class.java)
        .adapter
        .getRemoteDevice(address.value);
    private val gattCallback = GattCallback()
    private var gatt: BluetoothGatt? = null
    /**
     * Marks a disconnect as intended. The disconnected callback then closes the gatt instead of
     * leaving it open for reconnection.
     */
    private var closing = false
    private var statusReceiver: BluetoothStatusBroadcastReceiver? = null

    private val changedListeners: MutableList<CharacteristicChangedListener> = mutableListOf()
    private val writeListeners: MutableList<CharacteristicWriteListener> = mutableListOf()
    private val readListeners: MutableList<CharacteristicReadListener> = mutableListOf()
    private val descriptorWriteListeners: MutableList<DescriptorWriteListener> = mutableListOf()

    private var peripheral: Peripheral? = null

    /**
     * The latest connecting state.
     */
    private var bleState: BleConnectionState = BleConnectionState.Idle
    /**
     * This is the cached public form of bleState, replayed to new observers.
     */
    private var connectionState: Connection.ConnectionState = Connection.ConnectionState.Idle

    private val connectionStateListeners = mutableListOf<(Connection.ConnectionState) -> Unit>()
    /**
     * Timeout callbacks run on the main thread, not on the GATT callback thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val pendingActions = mutableMapOf<Action, Runnable>()

    /**
     * At most one runnable per action is pending. Rescheduling removes the earlier one from the
     * main-looper handler before posting.
     */
    private fun scheduleTimeout(action: Action, timeout: Duration, onTimeout: () -> Unit) {
        synchronized(pendingActions) {
            cancelTimeout(action)
            val runnable = Runnable {
                onTimeout.invoke()
            }
            handler.postDelayed(runnable, timeout.inWholeMilliseconds)
            pendingActions[action] = runnable
        }
    }

    private fun cancelTimeout(action: Action) {
        val runnable: Runnable? = pendingActions[action]
        if (runnable != null) {
            handler.removeCallbacks(runnable)
        }
    }

    private fun cancelAllTimeouts() {
        pendingActions.values.forEach { runnable ->
            handler.removeCallbacks(runnable)
        }
    }

    /**
     * Callback for GATT connection events.
     * Handles various events, such as connection state changes, service discovery, and characteristic read/write events.
     */
    private inner class GattCallback : BluetoothGattCallback() {
        /**
         * Lazy, so every Connected state carries the same device object. Because setBleState
         * compares Connected by its device, repeating Connected without a state in between
         * notifies no one.
         */
        private val connectedDevice: DefaultConnectedBleDevice by lazy {
            DefaultConnectedBleDevice(this@BleConnection)
        }

        /**
         * Called when the connection state of the GATT server changes.
         *
         * @param gatt The GATT server that received the connection state change.
         * @param status The status of the connection state change.
         * @param newState The new connection state of the GATT server.
         */
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            super.onConnectionStateChange(gatt, status, newState)
            logger.logDebug(
                "BleConnection",
                "onConnectionStateChange for $deviceName ${gattStatusToString(status)}, " +
                        connectionStateToString(newState)
            )

            // Any connection state callback, success or failure, cancels the 30-second connect
            // timeout.
            cancelTimeout(Action.CONNECTION_TIMEOUT)

            if (status == BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        // Connected is reported only after discovery succeeds. Until then
                        // observers see Connecting, because Discovering maps to Connecting.
                        gatt.discoverServices()
                        setBleState(BleConnectionState.Discovering)
                    }

                    BluetoothProfile.STATE_DISCONNECTED -> {
                        setBleState(BleConnectionState.Disconnected)
                        // Only a disconnect that follows close(), a timeout, a failed status or
                        // Bluetooth turning off releases the handle. Otherwise the gatt stays open
                        // so the autoConnect requested in connect() can bring the link back.
                        if (closing) {
                            gatt.close()
                        } else {
                            // Disconnected without being closed.
                            logger.logWarning(
                                "BleConnection",
                                "onConnectionStateChange for $deviceName with ${
                                    gattStatusToString(
                                        status
                                    )
                                }, ${
                                    connectionStateToString(
                                        newState
                                    )
                                }"
                            )
                        }
                    }
                }
            } else {
                logger.logWarning(
                    "BleConnection",
                    "onConnectionStateChange for $deviceName with ${gattStatusToString(status)}"
                )
                // Setting closing here makes the disconnected callback that follows disconnect()
                // close the handle instead of waiting for a reconnect.
                closing = true
                setBleState(BleConnectionState.Error)
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close()
                } else {
                    gatt.disconnect()
                }
            }
        }

        /**
         * Called when the services of a GATT server are discovered.
         *
         * @param gatt The GATT server that the services are discovered from.
         * @param status The status of the service discovery.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            logger.logDebug(
                "BleConnection",
                "onServicesDiscovered for ${connectedDevice.deviceName} has services ${gatt.services.joinToString(
                    "\n"
                ) { it.uuid.toString() }}"
            )
            if (status == BluetoothGatt.GATT_SUCCESS) {
                setBleState(BleConnectionState.Connected(connectedDevice))
            } else {
                logger.logWarning(
                    "BleConnection",
                    "onServicesDiscovered failed for $deviceName, ${gattStatusToString(status)}"
                )
                gatt.disconnect()
                setBleState(BleConnectionState.Disconnected)
            }
        }

        /**
         * Called when a characteristic on the GATT server changes.
         *
         * @param gatt The GATT server that received the characteristic change.
         * @param characteristic The characteristic that changed.
         */
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) {
            // Persistent listen() listeners run before one-shot write listeners, so both see the
            // same notification.
            changedListeners.toList().forEach {
                if (it.uuid == characteristic.uuid) {
                    it.callback.invoke(characteristic.value)
                }
            }
            // Write results arrive as notifications on the written characteristic, not through
            // onCharacteristicWrite. Each pending write listener fires on the first matching
            // notification and is then dropped. Iterating a copy allows removal inside the loop.
            writeListeners.toList().forEach {
                if (it.uuid == characteristic.uuid) {
                    it.callback.invoke(characteristic.value)
                    writeListeners.remove(it)
                }
            }
        }

        /**
         * Called when a characteristic on the GATT server changes.
         *
         * @param gatt The GATT server that received the characteristic change.
         * @param characteristic The characteristic that changed.
         * @param value The new value of the characteristic.
         */
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
        ) {
            // The newer API 33 overload gets the value as a parameter. Dispatch matches the
            // deprecated overload above.
            changedListeners.toList().forEach {
                if (it.uuid == characteristic.uuid) {
                    it.callback.invoke(value)
                }
            }
            writeListeners.toList().forEach {
                if (it.uuid == characteristic.uuid) {
                    it.callback.invoke(value)
                    writeListeners.remove(it)
                }
            }
        }

        /**
         * Callback method invoked when a characteristic is read.
         *
         * @param gatt The GATT object.
         * @param characteristic The characteristic that was read.
         * @param status The status of the read operation.
         */
        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            // Older APIs pass the value on the characteristic object, while the newer overload
            // passes it directly. Both feed the same one-shot dispatch.
            notifyReadListeners(characteristic, characteristic.value, status)
        }

        /**
         * Callback method invoked when a characteristic is read.
         *
         * @param gatt The GATT object.
         * @param characteristic The characteristic that was read.
         * @param value The value of the characteristic.
         * @param status The status of the read operation.
         */
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            status: Int
        ) {
            notifyReadListeners(characteristic, value, status)
        }

        private fun notifyReadListeners(
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray?,
            status: Int
        ) {
            // Read listeners are one-shot. One read result resolves every pending listener for
            // that characteristic UUID; a failed read (on older APIs its value is the last one
            // read, or null) drops them without a value, as a rejected request does.
            readListeners.toList().forEach {
                if (it.uuid == characteristic.uuid) {
                    if (status == BluetoothGatt.GATT_SUCCESS && value != null) it.callback.invoke(value)
                    readListeners.remove(it)
                }
            }
        }

        /**
         * Called when a descriptor has written a value.
         *
         * @param gatt The GATT object.
         * @param descriptor The descriptor that was written.
         * @param status The status of the write operation.
         */
        override fun onDescriptorWrite(
            gatt: BluetoothGatt,
            descriptor: BluetoothGattDescriptor,
            status: Int
        ) {
            // A listener matches only if both the characteristic and descriptor UUIDs agree. It
            // gets true only for GATT_SUCCESS and is then removed.
            descriptorWriteListeners.toList().forEach {
                if (it.characteristicUUID == descriptor.characteristic.uuid && it.descriptorUUID == descriptor.uuid) {
                    it.callback.invoke(status == BluetoothGatt.GATT_SUCCESS)
                    descriptorWriteListeners.remove(it)
                }
            }
        }
    }

    private enum class Action {
        CONNECTION_TIMEOUT
    }

    private fun gattStatusToString(status: Int) =
        if (status == BluetoothGatt.GATT_SUCCESS) "Gatt Success" else "Status = $status"

    /**
     * Keeps characters 4..7 of the string form. For example, 0000180d-0000-1000-8000-00805f9b34fb
     * is logged as [180d].
     */
    private fun formatUuid(uuid: UUID): String = "[${uuid.toString().slice((4..7))}]"

    /**
     * Converts a connection state integer to its corresponding string representation.
     *
     * @param state the connection state integer
     * @return the string representation of the connection state
     */
    private fun connectionStateToString(state: Int): String {
        return when (state) {
            BluetoothProfile.STATE_DISCONNECTED -> "Disconnected"
            BluetoothProfile.STATE_CONNECTING -> "Connecting"
            BluetoothProfile.STATE_CONNECTED -> "Connected"
            BluetoothProfile.STATE_DISCONNECTING -> "Disconnecting"
            else -> "newState = $state"
        }
    }

    private class CharacteristicChangedListener(
        val uuid: UUID,
        val callback: (ByteArray) -> Unit
    )

    private class CharacteristicReadListener(
        val uuid: UUID,
        val callback: (ByteArray) -> Unit
    )

    private class CharacteristicWriteListener(
        val uuid: UUID,
        val callback: (ByteArray) -> Unit
    )

    private class DescriptorWriteListener(
        val characteristicUUID: UUID,
        val descriptorUUID: UUID,
        val callback: (Boolean) -> Unit
    )

    /**
     * A sealed class representing the different states of a Bluetooth Low Energy (BLE) connection.
     */
    private sealed class BleConnectionState {
        /**
         * State representing an idle connection, with no ongoing operations or data transfer.*/
        data object Idle : BleConnectionState()

        /**
         * State representing a connecting connection establishing a connection to the peripheral.
         */
        data object Connecting : BleConnectionState()

        /**
         * State representing a connected connection, including the established connection to the peripheral.
         */
        data class Connected(val connectedBleDevice: ConnectedBleDevice) : BleConnectionState()

        /**
         * State representing a discovering connection, i.e., discovering the services of the peripheral.
         */
        data object Discovering : BleConnectionState()

        /**
         * State representing a disconnected connection, with no connection to the peripheral.
         */
        data object Disconnected : BleConnectionState()

        /**
         * State representing a terminated connection, i.e., Bluetooth has been turned off.
         */
        data object Terminated : BleConnectionState()

        /**
         * State representing an error in the connection.
         */
        data object Error : BleConnectionState()
    }

    private fun setBleState(state: BleConnectionState) {
        // Repeated states are not re-announced. Data objects compare by type, and Connected
        // compares by its device.
        if (bleState == state) return

        bleState = state

        connectionState = when (state) {
            BleConnectionState.Idle -> Connection.ConnectionState.Idle
            BleConnectionState.Discovering -> Connection.ConnectionState.Connecting

            BleConnectionState.Connecting -> Connection.ConnectionState.Connecting
            is BleConnectionState.Connected -> Connection.ConnectionState.Connected(
                getPeripheral(state.connectedBleDevice)
            )

            BleConnectionState.Disconnected -> Connection.ConnectionState.Disconnected
            BleConnectionState.Terminated -> Connection.ConnectionState.Terminated
            BleConnectionState.Error -> Connection.ConnectionState.Error
        }

        // Listeners run on a copy, so a listener may cancel itself during the callback.
        connectionStateListeners.toList().forEach { it(connectionState) }
    }

    /**
     * The factory runs at most once per connection. Later Connected states reuse the first
     * peripheral, even across reconnects.
     */
    private fun getPeripheral(device: ConnectedBleDevice): Peripheral {
        if (peripheral == null) {
            peripheral = peripheralFactory.invoke(device)
        }
        return peripheral!!
    }

    /**
     * Broadcast receiver to listen for Bluetooth adapter state changes
     */
    private inner class BluetoothStatusBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return

            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                // Only the turning-off transition is handled; other adapter states are ignored.
                // The receiver is removed before observers see Terminated, and closing makes the
                // disconnect callback close the handle.
                BluetoothAdapter.STATE_TURNING_OFF -> {
                    closing = true
                    unregisterStateReceiver()
                    setBleState(BleConnectionState.Terminated)
                    // The gatt may still be null if Bluetooth turns off before connect() created
                    // it.
                    gatt?.disconnect()
                }
            }
        }
    }

    private fun registerStateReceiver() {
        // Unregistering any previous receiver first keeps repeated connect() calls from stacking
        // receivers.
        statusReceiver?.let { context.unregisterReceiver(it) }

        statusReceiver = BluetoothStatusBroadcastReceiver()
        context.registerReceiver(
            statusReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
    }

    private fun unregisterStateReceiver() {
        statusReceiver?.let { context.unregisterReceiver(it) }
        statusReceiver = null
    }

    private fun writeCharacteristicValue(
        gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, bytes: ByteArray
    ): Boolean {
        // From API 33 the write returns a status code and takes the bytes directly. Older APIs
        // store the bytes on the characteristic object and return a boolean.
        val success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val statusCode = gatt.writeCharacteristic(
                characteristic,
                bytes,
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
            )
            statusCode == BluetoothStatusCodes.SUCCESS
        } else {
            @Suppress("DEPRECATION") characteristic.setValue(bytes)
            @Suppress("DEPRECATION") gatt.writeCharacteristic(characteristic)
        }
        if (!success) {
            logger.logWarning(
                "BleConnection", "Failed to write to characteristic ${formatUuid(characteristic.uuid)}"
            )
        }
        return success
    }

    private fun writeDescriptorValue(
        gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, bytes: ByteArray
    ): Boolean {

        // On older APIs there is no status code, so the warning logs statusCode = null.
        val statusCode: Int?
        val success = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            statusCode = gatt.writeDescriptor(descriptor, bytes)
            statusCode == BluetoothStatusCodes.SUCCESS
        } else {
            @Suppress("DEPRECATION") descriptor.setValue(bytes)
            @Suppress("DEPRECATION") val written = gatt.writeDescriptor(descriptor)
            statusCode = null
            written
        }
        if (!success) {
            logger.logWarning(
                "BleConnection",
                "Failed to write to descriptor ${formatUuid(descriptor.uuid)} of characteristic ${
                    formatUuid(
                        descriptor.characteristic.uuid
                    )
                }, statusCode = $statusCode"
            )
        }
        return success
    }

    override fun observeState(listener: (Connection.ConnectionState) -> Unit): Cancellable {
        connectionStateListeners.add(listener)
        // New observers immediately get the current state, then every later change.
        listener.invoke(connectionState)
        return Cancellable {
            connectionStateListeners.remove(listener)
        }
    }

    /**
     * Closes the connection.
     */
    override fun close() {
        // Timeouts are cancelled first so the connect timeout cannot fire after close and report
        // Error.
        cancelAllTimeouts()
        closing = true
        unregisterStateReceiver()
        setBleState(BleConnectionState.Disconnected)
        gatt?.close()
    }

    /**
     * Connects to the Bluetooth GATT server.
     */
    override fun connect() {
        // autoConnect is true, so the stack keeps retrying until the device is in range.
        // TRANSPORT_LE forces LE for dual-mode devices.
        closing = false
        gatt?.close()
        gatt = device.connectGatt(
            context, true, gattCallback, BluetoothDevice.TRANSPORT_LE
        )
        registerStateReceiver()
        setBleState(BleConnectionState.Connecting)
        // If no connection state callback arrives within 30 seconds, the attempt is disconnected
        // and reported as Error. Setting closing makes the later disconnect callback close the
        // handle.
        scheduleTimeout(Action.CONNECTION_TIMEOUT, 30.toDuration(DurationUnit.SECONDS)) {
            logger.logWarning("BleConnection", "Connection timeout for $deviceName")
            closing = true
            gatt?.disconnect()
            setBleState(BleConnectionState.Error)
        }
    }

    /**
     * Checks if a service with the given services UUID and a characteristic with the given
     * characteristic UUID is available.
     */
    @Suppress("unused")
    fun hasCharacteristic(
        serviceUUID: UUID, characteristicUUID: UUID
    ): Boolean {
        val gatt = gatt ?: error("Can not call hasCharacteristic before open()")
        return gatt.getService(serviceUUID)?.characteristics?.map { characteristic ->
            characteristic.uuid
        }?.contains(characteristicUUID) == true
    }

    /**
     * Listens for changes in the specified characteristic of the specified service.
     *
     * @param serviceUUID The UUID of the service to which the characteristic belongs.
     * @param characteristicUUID The UUID of the characteristic to listen to.
     * @param onListenResult The callback function to be called when the characteristic value changes.
     * The callback receives a `ByteArray` parameter representing the new characteristic value.
     * @return A `Cancellable` object representing the listener. Call the `cancel()` method on
     * this object to stop listening to the characteristic.
     * @throws IllegalStateException If `open()` has not been called.
     */
    fun listen(
        serviceUUID: UUID, characteristicUUID: UUID, onListenResult: (ByteArray) -> Unit
    ): Cancellable {
        // The gatt is null until connect() runs, so this throws IllegalStateException before then.
        val gatt = gatt ?: error("Can not call listen before open()")

        val characteristic = gatt.getService(serviceUUID).getCharacteristic(characteristicUUID)
        // This only enables delivery on this side. The device itself is told through the
        // characteristic's client configuration descriptor, which writeDescriptor can write.
        gatt.setCharacteristicNotification(characteristic, true)

        val listener = CharacteristicChangedListener(characteristic.uuid, onListenResult)
        changedListeners.add(listener)

        return Cancellable {
            changedListeners.remove(listener)
        }
    }

    /**
     * Read the current value of a characteristic.
     *
     * @param serviceUUID The UUID of the service that has the characteristic you wish to query.
     * @param characteristicUUID The UUID of the characteristic to be queried.
     * @param onReadResult Callback to receive with the result of the request; not called when the
     * read fails.
     * @throws IllegalStateException If `open()` has not been called.
     */
    @Suppress("unused")
    fun read(
        serviceUUID: UUID, characteristicUUID: UUID, onReadResult: (ByteArray) -> Unit
    ) {
        val gatt = gatt ?: error("Can not call read before open()")

        val characteristic = gatt.getService(serviceUUID).getCharacteristic(characteristicUUID)
        val listener = CharacteristicReadListener(characteristic.uuid, onReadResult)
        // The listener is added before the request, so a fast reply still finds it.
        readListeners.add(listener)

        val result = gatt.readCharacteristic(characteristic)
        if (!result) readListeners.remove(listener)
        logger.logInfo("BleConnection", "Read characteristic ${formatUuid(characteristicUUID)} request success : $result")
    }

    /**
     * Writes a value to a characteristic.
     *
     * @param serviceUUID The UUID of the service that has the characteristic you wish to write.
     * @param characteristicUUID The UUID of the characteristic to be write.
     * @param value The value to be set for the characteristic as a byte array.
     * @throws IllegalStateException If `open()` has not been called.
     */
    fun writeValue(
        serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray
    ) {
        val gatt = gatt ?: error("Can not call write before open()")

        val characteristic = gatt.getService(serviceUUID).getCharacteristic(characteristicUUID)
        // Notification is enabled here too, so replies on the same characteristic reach listen()
        // listeners.
        gatt.setCharacteristicNotification(characteristic, true)

        writeCharacteristicValue(gatt, characteristic, value)
    }

    /**
     * Writes a value to a characteristic.
     *
     * @param serviceUUID The UUID of the service that has the characteristic you wish to write.
     * @param characteristicUUID The UUID of the characteristic to be write.
     * @param value The value to be set for the characteristic as a byte array.
     * @param onWriteResult Callback to receive result received from the write.
     * @throws IllegalStateException If `open()` has not been called.
     */
    fun writeValueWithResult(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        value: ByteArray,
        onWriteResult: (ByteArray) -> Unit
    ) {
        val gatt = gatt ?: error("Can not call write before open()")

        val characteristic = gatt.getService(serviceUUID).getCharacteristic(characteristicUUID)
        gatt.setCharacteristicNotification(characteristic, true)

        val listener = CharacteristicWriteListener(characteristic.uuid, onWriteResult)
        // The listener is added before writing, so a notification that arrives right after the
        // write is caught.
        writeListeners.add(listener)

        if (!writeCharacteristicValue(gatt, characteristic, value)) {
            writeListeners.remove(listener)
        }
    }

    /**
     * Writes a value to a descriptor.
     *
     * @param serviceUUID The UUID of the service that has the characteristic.
     * @param characteristicUUID The UUID of the characteristic to be write.
     * @param descriptorUUID The UUID of the descriptor to be write.
     * @param value The value to be set for the characteristic as a byte array.
     * @param onWriteResult Callback to receive result of the write.
     * @throws IllegalStateException If `open()` has not been called.
     */
    fun writeDescriptor(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        descriptorUUID: UUID,
        value: ByteArray,
        onWriteResult: (Boolean) -> Unit
    ) {
        val gatt = gatt ?: error("Can not call writeDescriptor before open()")
        val characteristic = gatt.getService(serviceUUID).getCharacteristic(characteristicUUID)
        val descriptor = characteristic.getDescriptor(descriptorUUID)
        val success = writeDescriptorValue(gatt, descriptor, value)
        // The listener is registered only when the stack accepted the write. A rejected write
        // reports false right away, and no callback follows.
        if (success) {
            descriptorWriteListeners += DescriptorWriteListener(
                characteristic.uuid,
                descriptor.uuid,
                onWriteResult
            )
        } else {
            onWriteResult(false)
        }
    }
}
