/*
 * Exposes a connected BLE device's heart rate as one data source that is announced on each
 * connection and withdrawn on each disconnect. observeHeartRate registers a connection-state
 * listener. On connect it announces the source and subscribes to heart rate measurement
 * notifications, parsing each one and passing it to the source's listeners. On disconnect,
 * listeners get null first, then the measurement subscription is cancelled and onUnavailable runs.
 */
package cc.join.connections.peripherals

import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.HeartRate
import cc.join.ReplacingCancellable
import cc.join.connections.ble.BleCharacteristics
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.ConnectedBleDevice
import cc.join.connections.characteristics.heartrate.HeartRateMeasurementCharacteristic
import cc.join.connections.datasources.HeartRateDataSource

class BleHeartRatePeripheral(
    connectedBleDevice: ConnectedBleDevice,
) : HeartRatePeripheral {
    private val device = connectedBleDevice

    /**
     * A single instance serves every connection, so subscribers added during one connection keep
     * receiving values after a reconnect.
     */
    private val dataSource = DefaultHeartRateDataSource()

    override fun observeHeartRate(
        onAvailable: (HeartRateDataSource) -> Unit,
        onUnavailable: (HeartRateDataSource) -> Unit,
    ): Cancellable {
        // Holds the current measurement subscription; each connect hands it a new one through
        // replace, and disconnect or the returned Cancellable cancels it.
        val measurementCancellable = ReplacingCancellable()
        val connectionStateCancellable =
            device.addConnectionStateListener(
                onConnected = {
                    onAvailable(dataSource)
                    measurementCancellable.replace(
                        device.listenCharacteristic(
                            serviceUUID = BleServices.HeartRateService.uuid,
                            characteristicUUID = BleCharacteristics.HeartRateMeasurementCharacteristic.uuid,
                        ) { byteArray ->
                            val measurement = HeartRateMeasurementCharacteristic.parse(byteArray)
                            // Each notification is parsed on its own and delivered right away,
                            // with no buffering or smoothing.
                            dataSource.dispatchRate(measurement)
                        },
                    )
                },
                onDisconnected = {
                    dataSource.dispatchRate(null)
                    measurementCancellable.cancel()
                    onUnavailable(dataSource)
                },
            )

        // Cancelling the connection listener first stops later connects from opening a new
        // measurement subscription after it has been cancelled.
        return Cancellable {
            connectionStateCancellable.cancel()
            measurementCancellable.cancel()
        }
    }

    private inner class DefaultHeartRateDataSource : HeartRateDataSource {
        override val name: String = device.deviceName
        override val deviceId: DeviceId = device.id

        /**
         * A plain list: adding the same listener twice notifies it twice, and one cancel removes
         * only one of those entries.
         */
        private val listeners = mutableListOf<HeartRateDataSource.Listener>()

        override fun subscribeHeartRate(listener: HeartRateDataSource.Listener): Cancellable {
            listeners.add(listener)
            return Cancellable { listeners.remove(listener) }
        }

        /**
         * A null rate means no data and is sent on disconnect.
         */
        fun dispatchRate(rate: HeartRate?) {
            listeners.forEach { listener ->
                listener.onHeartRate(rate)
            }
        }
    }
}
