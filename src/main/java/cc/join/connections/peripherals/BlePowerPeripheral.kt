/*
 * Presents a connected BLE cycling power device as a power source and, when its feature
 * characteristic reports cadence support, a cadence source. On each connect it reads the feature
 * characteristic and stores the distributed-system and cadence flags in the shared
 * PowerMeasurementListener. It then reports the available sources and subscribes to power
 * measurement notifications. Each notification is parsed; power is scaled according to the
 * distributed-system value and sent to power listeners, while crank data goes to a CadenceHelper
 * that feeds cadence listeners. The transmission source is always reported as null. Disconnect
 * sends null to both sources, cancels the measurement subscription and reports the sources
 * unavailable.
 */
package cc.join.connections.peripherals

import android.os.Handler
import android.os.Looper
import cc.join.Cadence
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.Power
import cc.join.ReplacingCancellable
import cc.join.connections.ble.BleCharacteristics
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.ConnectedBleDevice
import cc.join.connections.characteristics.power.CyclingPowerFeatureCharacteristic
import cc.join.connections.characteristics.power.CyclingPowerMeasurementCharacteristic
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.logging.logger
import kotlin.time.Duration.Companion.seconds

class BlePowerPeripheral(
    connectedBleDevice: ConnectedBleDevice,
) : PowerPeripheral {
    private val device = connectedBleDevice

    /**
     * Timeout for cadence updates: 3 seconds, which the handler uses as 3000 ms.
     */
    private val windowDuration = 3.seconds

    private val powerDataSource = DefaultPowerDataSource()
    private val cadenceDataSource = DefaultCadenceDataSource()

    /**
     * One listener is shared across connections; each connect's feature read overwrites its two
     * flags before start is called.
     */
    private val measurementListener =
        PowerMeasurementListener(
            onPowerUpdate = { powerDataSource.notifyListeners(it) },
            onCadenceUpdate = { cadenceDataSource.notifyListeners(it) },
        )

    override fun observeDataSources(
        onAvailable: (powerDataSource: PowerDataSource, cadenceDataSource: CadenceDataSource?, transmissionDataSource: ControllableDataSource?) -> Unit,
        onUnavailable: (powerDataSource: PowerDataSource, cadenceDataSource: CadenceDataSource?, transmissionDataSource: ControllableDataSource?) -> Unit,
    ): Cancellable {
        // Holds the current measurement subscription; each successful feature read hands it a new
        // one.
        val measurementCancellable = ReplacingCancellable()
        val connectionStateCancellable =
            device.addConnectionStateListener(
                onConnected = {
                    device.readCharacteristic(
                        serviceUUID = BleServices.CyclingPowerService.uuid,
                        characteristicUUID = BleCharacteristics.CyclingPowerFeatureCharacteristic.uuid,
                    ) { featuresBytes ->
                        val featureCharacteristic = CyclingPowerFeatureCharacteristic.parse(featuresBytes)
                        logger.logInfo("BlePowerPeripheral", "${device.deviceName} has $featureCharacteristic")
                        measurementListener.distributedSystem = featureCharacteristic.distributedSystem
                        measurementListener.supportsCadence = featureCharacteristic.supportsCadence
                        // Only devices that report cadence support get a cadence source passed to
                        // onAvailable; the others get null in its place.
                        if (featureCharacteristic.supportsCadence) {
                            onAvailable(powerDataSource, cadenceDataSource, null)
                        } else {
                            onAvailable(powerDataSource, null, null)
                        }
                        // Measurements start only after the feature read, so the power scaling in
                        // distributedSystem is set before the first value is parsed.
                        measurementCancellable.replace(measurementListener.start())
                    }
                },
                onDisconnected = {
                    powerDataSource.notifyListeners(null)
                    cadenceDataSource.notifyListeners(null)
                    measurementCancellable.cancel()
                    onUnavailable(powerDataSource, cadenceDataSource, null)
                },
            )
        // The connection listener is cancelled first, so no later connect can start measurements
        // once this returns.
        return Cancellable {
            connectionStateCancellable.cancel()
            measurementCancellable.cancel()
        }
    }

    private inner class DefaultPowerDataSource : PowerDataSource {
        override val name: String = device.deviceName
        override val deviceId: DeviceId = device.id

        private val listeners = mutableListOf<PowerDataSource.Listener>()

        override fun subscribePower(listener: PowerDataSource.Listener): Cancellable {
            listeners.add(listener)
            return Cancellable { listeners.remove(listener) }
        }

        fun notifyListeners(power: Power?) {
            listeners.forEach { listener -> listener.onPower(power) }
        }
    }

    private inner class DefaultCadenceDataSource : CadenceDataSource {
        /**
         * Remembers the delayed runnable so that the next schedule call can remove it from the
         * handler.
         */
        private var pendingUpdate: Runnable? = null
        /**
         * Bound to the main looper, so the delayed zero-cadence updates run on the main thread.
         */
        private val handler = Handler(Looper.getMainLooper())

        private val listeners = mutableListOf<CadenceDataSource.Listener>()

        override val name: String = device.deviceName
        override val deviceId: DeviceId = device.id

        override fun subscribe(listener: CadenceDataSource.Listener): Cancellable {
            listeners.add(listener)
            return Cancellable { listeners.remove(listener) }
        }

        // Replaces the pending delayed update, if any, with the given one.
        private fun schedule(runnable: Runnable?) {
            // The old runnable is removed before the new one is posted, so at most one timeout is
            // pending; passing null just clears it.
            pendingUpdate?.let { handler.removeCallbacks(it) }
            runnable?.let { handler.postDelayed(it, windowDuration.inWholeMilliseconds) }
            pendingUpdate = runnable
        }

        fun notifyListeners(cadence: Cadence?) {
            // Every update but the null sent on disconnect rearms a 3 s (3000 ms) timer. If no new
            // update arrives in time, listeners receive cadence 0. That zero update rearms the timer
            // too, so 0 repeats every 3 s until data returns.
            schedule(if (cadence == null) null else Runnable { notifyListeners(Cadence(0.0)) })
            // Listeners hear the value after the timer is rearmed, so a zero update reaches them
            // while the next zero is already scheduled.
            listeners.forEach { listener -> listener.onCadenceChanged(cadence) }
        }
    }

    private inner class PowerMeasurementListener(
        private val onPowerUpdate: (Power?) -> Unit,
        private val onCadenceUpdate: (Cadence?) -> Unit,
    ) {
        var supportsCadence = false
        var distributedSystem: CyclingPowerFeatureCharacteristic.Features.DistributedSystem =
            CyclingPowerFeatureCharacteristic.Features.DistributedSystem.Legacy

        /**
         * Each call creates a new CadenceHelper, so every connection starts with a fresh helper
         * instance.
         */
        fun start(): Cancellable {
            val cadenceListener = CadenceHelper(onCadenceUpdate)
            return device.listenCharacteristic(
                serviceUUID = BleServices.CyclingPowerService.uuid,
                characteristicUUID = BleCharacteristics.CyclingPowerMeasurementCharacteristic.uuid,
            ) { byteArray ->
                val measurement = CyclingPowerMeasurementCharacteristic.parse(byteArray)
                // Only CanBeUsedAsDistributedSystem changes the value; the other three cases pass
                // instantaneousPower through unchanged.
                val updatedPower =
                    when (distributedSystem) {
                        CyclingPowerFeatureCharacteristic.Features.DistributedSystem.Legacy ->
                            measurement.instantaneousPower
                        CyclingPowerFeatureCharacteristic.Features.DistributedSystem.NotUsedAsDistributedSystem ->
                            measurement.instantaneousPower

                        // Doubles the reported power: for example, 150.0 becomes 300.0. A
                        // measurement without power stays null.
                        CyclingPowerFeatureCharacteristic.Features.DistributedSystem.CanBeUsedAsDistributedSystem ->
                            measurement.instantaneousPower?.let { it * 2.0 }

                        CyclingPowerFeatureCharacteristic.Features.DistributedSystem.ReservedForFutureUse ->
                            measurement.instantaneousPower
                    }

                // Power listeners get null whenever the parsed measurement has no instantaneous
                // power.
                onPowerUpdate(updatedPower)
                // CadenceHelper is built with onCadenceUpdate, which is its only route to the
                // cadence listeners.
                cadenceListener.update(measurement.cumulativeCrankRevolutions, measurement.lastCrankEventTime)
            }
        }
    }
}
