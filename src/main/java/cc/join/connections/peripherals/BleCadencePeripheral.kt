/*
 * Turns crank data from a connected BLE cycling speed and cadence sensor into cadence updates for
 * subscribers. When the device connects, observeCadence reports the data source as available and
 * subscribes to the measurement characteristic. Each parsed measurement goes through the shared
 * helper, whose callback forwards cadence to the data source. When the device disconnects,
 * listeners get null, the subscription is cancelled and the source is reported unavailable. The
 * data source also runs a timer on the main looper that emits a single zero cadence after a quiet
 * period.
 */
package cc.join.connections.peripherals

import android.os.Handler
import android.os.Looper
import cc.join.Cadence
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.ReplacingCancellable
import cc.join.connections.ble.BleCharacteristics
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.ConnectedBleDevice
import cc.join.connections.characteristics.cadence.CyclingSpeedCadenceMeasurementCharacteristic
import cc.join.connections.datasources.CadenceDataSource
import kotlin.time.Duration.Companion.seconds

class BleCadencePeripheral(
    private val connectedBleDevice: ConnectedBleDevice,
) : CadencePeripheral {
    /**
     * Passed to postDelayed as whole milliseconds, so each re-arm waits 3000 ms.
     */
    private val timeout = 3.seconds
    private val dataSource = DefaultCadenceDataSource()

    /**
     * Held as a field, so one helper and its state serve every observeCadence call and every
     * reconnect.
     */
    private val helper =
        CadenceHelper { cadence ->
            dataSource.notifyListeners(cadence)
        }

    override fun observeCadence(
        onAvailable: (CadenceDataSource) -> Unit,
        onUnavailable: (CadenceDataSource) -> Unit,
    ): Cancellable {
        // Each onConnected hands this the new characteristic subscription, so disconnect and the
        // returned Cancellable reach whichever subscription is current.
        val measurementCancellable = ReplacingCancellable()
        val connectionStateCancellable =
            connectedBleDevice.addConnectionStateListener(
                onConnected = {
                    onAvailable(dataSource)
                    measurementCancellable.replace(
                        connectedBleDevice.listenCharacteristic(
                            BleServices.CyclingSpeedCadenceService.uuid,
                            BleCharacteristics.CyclingSpeedCadenceMeasurementCharacteristic.uuid,
                        ) { bytes ->
                            val measurement = CyclingSpeedCadenceMeasurementCharacteristic.parseMeasurement(bytes)
                            helper.update(measurement.cumulativeCrankRevolutions, measurement.lastCrankEventTime)
                        },
                    )
                },
                onDisconnected = {
                    dataSource.notifyListeners(null)
                    measurementCancellable.cancel()
                    onUnavailable(dataSource)
                },
            )
        // Stops connection callbacks and the current subscription, but sends listeners nothing and
        // leaves any pending timeout in place.
        return Cancellable {
            connectionStateCancellable.cancel()
            measurementCancellable.cancel()
        }
    }

    private inner class DefaultCadenceDataSource : CadenceDataSource {
        override val name: String = connectedBleDevice.deviceName
        override val deviceId: DeviceId = connectedBleDevice.id
        private val listeners = mutableListOf<CadenceDataSource.Listener>()

        /**
         * Holds the posted timeout runnable, or null, so the next replacePending can remove it
         * from the handler.
         */
        private var pendingUpdate: Runnable? = null
        /**
         * Bound to the main looper, so the timeout runnable and the zero cadence it sends always
         * run on the main thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        override fun subscribe(listener: CadenceDataSource.Listener): Cancellable {
            listeners.add(listener)
            return Cancellable {
                listeners.remove(listener)
            }
        }

        // Emits a zero cadence when no update arrives within the timeout.
        private fun scheduleTimeout() {
            replacePending(
                Runnable {
                    pendingUpdate = null
                    listeners.forEach { it.onCadenceChanged(Cadence(0.0)) }
                },
            )
        }

        /**
         * Clears any queued runnable, then queues the new one after the timeout. For example, a
         * value at 0 s queues the zero for 3 s, and a value at 1 s moves it to 4 s.
         */
        private fun replacePending(runnable: Runnable?) {
            pendingUpdate?.let { handler.removeCallbacks(it) }
            runnable?.let { handler.postDelayed(it, timeout.inWholeMilliseconds) }
            pendingUpdate = runnable
        }

        /**
         * Every non-null value re-arms the timeout. The null sent on disconnect only removes it,
         * and the zero sent by the timeout itself does not re-arm it, so a silent source emits
         * Cadence(0.0) once.
         */
        fun notifyListeners(cadence: Cadence?) {
            // The timer is updated before listeners are called, so a listener that triggers
            // another update cannot leave a stale runnable queued.
            if (cadence == null) replacePending(null) else scheduleTimeout()
            listeners.forEach { it.onCadenceChanged(cadence) }
        }
    }
}
