/*
 * Wraps another ConnectedBleDevice and runs its write operations one at a time, pausing for
 * interval after each. Each write becomes a suspend lambda that a freshly launched coroutine in
 * scope emits into a shared flow, and the single collector started at construction runs these
 * lambdas in the order it receives them. Writes with a result callback hold the queue until the
 * delegate reports back or timeout passes. Reads, listening, connection and state calls go
 * straight to the delegate. close stops the collector before closing the delegate.
 */
package cc.join.connections.ble

import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.connections.Connection
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * A [ConnectedBleDevice] that queues writes so that they run one at a time.
 */
public class QueueingConnectedBleDevice(
    private val delegate: ConnectedBleDevice,
    private val scope: CoroutineScope = MainScope(),
    /**
     * Time to wait between queue operations, defaults to 250ms
     */
    private val interval: Duration = 250.milliseconds,

    /**
     * How long to wait for a result from an operation before proceeding to the next item in the queue, defaults to 1s
     * per operation.
     */
    private val timeout: Duration = 1000.milliseconds
) : ConnectedBleDevice {
    /**
     * Created with no replay and no extra buffer, so emit suspends until the collector takes the
     * action; with no collector, such as after close, the action is dropped.
     */
    private val queue = MutableSharedFlow<suspend () -> Unit>()

    private val collectorJob: Job

    /**
     * The single collector makes writes sequential: it takes no new action until the previous one
     * and its delay have finished.
     */
    init {
        collectorJob = scope.launch {
            queue.collect { action ->
                action()
                // pause between queue operations
                delay(interval)
            }
        }
    }
    override val deviceName: String
        get() = delegate.deviceName
    override val id: DeviceId
        get() = delegate.id

    override fun observeState(listener: (Connection.ConnectionState) -> Unit): Cancellable {
        return delegate.observeState(listener)
    }
    override fun connect() {
        delegate.connect()
    }

    /**
     * Cancelling the collector first means no more queued actions run once the delegate is closed,
     * and a write still waiting on its callback is cancelled.
     */
    override fun close() {
        collectorJob.cancel()
        delegate.close()
    }

    /**
     * The queued action ends as soon as the delegate call returns, without waiting for a write
     * result, so plain writes are spaced only by interval, 250 ms by default.
     */
    override fun writeCharacteristic(serviceUUID: UUID, characteristicUUID: UUID, value: ByteArray) {
        scope.launch {
            queue.emit {
                delegate.writeCharacteristic(
                    serviceUUID,
                    characteristicUUID,
                    value
                )
            }
        }
    }

    override fun hasCharacteristic(serviceUUID: UUID, characteristicUUID: UUID): Boolean {
        return delegate.hasCharacteristic(serviceUUID, characteristicUUID)
    }

    /**
     * With the defaults, if a descriptor write's callback never arrives, the queue is held for
     * 1000 ms and then pauses 250 ms, so the next action starts about 1250 ms later.
     */
    override fun writeDescriptor(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        descriptorUUID: UUID,
        value: ByteArray,
        onWriteResult: (Boolean) -> Unit
    ) {
        scope.launch {
            queue.emit {
                withTimeoutOrNull(timeout) {
                    // Bridges the callback to suspension: the caller's callback runs first, then
                    // resume lets the action end; a resume after the timeout has cancelled the
                    // continuation is ignored.
                    suspendCancellableCoroutine<Unit> { cont ->
                        delegate.writeDescriptor(
                            serviceUUID = serviceUUID,
                            characteristicUUID = characteristicUUID,
                            descriptorUUID = descriptorUUID,
                            value = value,
                            onWriteResult = { success ->
                                onWriteResult(success)
                                cont.resume(Unit)
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same wait-for-callback and timeout handling as writeDescriptor and passes through
     * the returned bytes.
     */
    override fun writeCharacteristicWithResult(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        value: ByteArray,
        onWriteResult: (ByteArray) -> Unit
    ) {
        scope.launch {
            queue.emit {
                withTimeoutOrNull(timeout) {
                    suspendCancellableCoroutine<Unit> { cont ->
                        delegate.writeCharacteristicWithResult(
                            serviceUUID = serviceUUID,
                            characteristicUUID = characteristicUUID,
                            value = value,
                            onWriteResult = { result ->
                                onWriteResult(result)
                                cont.resume(Unit)
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * Reads bypass the queue, so they can run while a queued write is still in flight.
     */
    override fun readCharacteristic(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        onReadResult: (ByteArray) -> Unit
    ) {
        delegate.readCharacteristic(serviceUUID, characteristicUUID, onReadResult)
    }

    override fun addConnectionStateListener(onConnected: () -> Unit, onDisconnected: () -> Unit): Cancellable {
        return delegate.addConnectionStateListener(onConnected, onDisconnected)
    }

    override fun listenCharacteristic(
        serviceUUID: UUID,
        characteristicUUID: UUID,
        onListenResult: (ByteArray) -> Unit
    ): Cancellable {
        return delegate.listenCharacteristic(
            serviceUUID = serviceUUID,
            characteristicUUID = characteristicUUID,
            onListenResult = onListenResult
        )
    }

    override fun toString(): String {
        return "QueueingConnectedBleDevice($deviceName, ${hashCode()})"
    }
}
