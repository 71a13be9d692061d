/*
 * Exposes a fitness equipment trainer, driven over BLE through FE-C messages, as three data
 * sources: control, cadence and power. On connect, observeDataSources passes all three to
 * onAvailable and starts listening to the FE-C read characteristic. Trainer pages from that
 * characteristic feed cadence and power listeners, and other page types are ignored. On
 * disconnect, cadence and power listeners receive null before the sources are reported
 * unavailable. Control requests are encoded and written to the FE-C write characteristic on the
 * same device.
 */
package cc.join.connections.peripherals

import cc.join.Cadence
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.Power
import cc.join.ReplacingCancellable
import cc.join.connections.ble.BleCharacteristics
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.ConnectedBleDevice
import cc.join.connections.characteristics.fec.FitnessEquipmentControlReadCharacteristic
import cc.join.connections.characteristics.fec.FitnessEquipmentControlWriteCharacteristic
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.logging.logger

/**
 * This is an implementation of the FE-C over BLE specifications.
 */
class BleFECTrainerPeripheral(
    private val connectedBleDevice: ConnectedBleDevice,
) : SmartTrainerPeripheral {
    /**
     * Each source is created once, so every connect passes the same instances and their
     * subscribers carry over across reconnects.
     */
    private val controllableDataSource = DefaultControllableDataSource()
    private val cadenceDataSource = DefaultCadenceDataSource()
    private val powerDataSource = DefaultPowerDataSource()
    /**
     * Routes parsed trainer values into the power and cadence sources' listeners.
     */
    private val measurementListener =
        MeasurementListener(
            onPowerUpdate = { power -> powerDataSource.notifyListeners(power) },
            onCadenceUpdate = { cadence -> cadenceDataSource.notifyListeners(cadence) },
        )

    override fun observeDataSources(
        onAvailable: (ControllableDataSource?, CadenceDataSource?, PowerDataSource?) -> Unit,
        onUnavailable: (ControllableDataSource?, CadenceDataSource?, PowerDataSource?) -> Unit,
    ): Cancellable {
        // Holds the subscription returned by measurementListener.start() on each connect, so the
        // returned Cancellable can stop it.
        val measurementCancellable = ReplacingCancellable()
        val connectionStateCancellable =
            connectedBleDevice.addConnectionStateListener(
                onConnected = {
                    onAvailable(
                        controllableDataSource,
                        cadenceDataSource,
                        powerDataSource,
                    )
                    measurementCancellable.replace(measurementListener.start())
                },
                onDisconnected = {
                    cadenceDataSource.notifyListeners(null)
                    powerDataSource.notifyListeners(null)
                    onUnavailable(
                        controllableDataSource,
                        cadenceDataSource,
                        powerDataSource,
                    )
                },
            )
        // Stops connection callbacks and the measurement subscription without sending listeners a
        // final null.
        return Cancellable {
            connectionStateCancellable.cancel()
            measurementCancellable.cancel()
        }
    }

    private inner class DefaultCadenceDataSource : CadenceDataSource {
        override val name = connectedBleDevice.deviceName
        override val deviceId = connectedBleDevice.id

        private val listeners = mutableListOf<CadenceDataSource.Listener>()

        /**
         * Duplicate subscriptions each receive every update, and each remove call removes one
         * registration.
         */
        override fun subscribe(listener: CadenceDataSource.Listener): Cancellable {
            listeners.add(listener)
            return Cancellable {
                listeners.remove(listener)
            }
        }

        fun notifyListeners(cadence: Cadence?) {
            listeners.forEach { it.onCadenceChanged(cadence) }
        }
    }

    private inner class DefaultPowerDataSource : PowerDataSource {
        override val name: String = connectedBleDevice.deviceName
        override val deviceId: DeviceId = connectedBleDevice.id
        private val listeners = mutableListOf<PowerDataSource.Listener>()

        /**
         * Works like the cadence source. A listener added twice is called twice per value.
         */
        override fun subscribePower(listener: PowerDataSource.Listener): Cancellable {
            listeners.add(listener)
            return Cancellable {
                listeners.remove(listener)
            }
        }

        fun notifyListeners(power: Power?) {
            listeners.forEach { it.onPower(power) }
        }
    }

    private inner class DefaultControllableDataSource : ControllableDataSource {
        override val name = connectedBleDevice.deviceName
        override val deviceId = connectedBleDevice.id

        /**
         * The defaults are read once when the source is built, so every resetResistance call sends
         * the same grade and rolling resistance.
         */
        private val simulationParameters = IndoorBikeSimulationParameters.getDefault()

        /**
         * Reset switches the trainer to simulation mode with the default grade and
         * rolling resistance.
         */
        override fun resetResistance() {
            logger.logInfo("BleFECTrainerPeripheral", "Requesting sim mode")
            // The encoded simulation message is written to the FE-C write characteristic, and this
            // method returns without waiting for a result.
            connectedBleDevice.writeCharacteristic(
                BleServices.FitnessEquipmentControlService.uuid,
                BleCharacteristics.FitnessEquipmentControlWriteCharacteristic.uuid,
                FitnessEquipmentControlWriteCharacteristic.encodeSimulation(
                    gradePercent = simulationParameters.gradePercent,
                    rollingResistance = simulationParameters.rollingResistance,
                ),
            )
        }

        override fun setTargetPower(power: Power) {
            // The log shows the target in whole watts, while encodePower receives the full Power
            // value.
            logger.logInfo("BleFECTrainerPeripheral", "Requesting target power ${power.wholeWatts}w")
            connectedBleDevice.writeCharacteristic(
                BleServices.FitnessEquipmentControlService.uuid,
                BleCharacteristics.FitnessEquipmentControlWriteCharacteristic.uuid,
                FitnessEquipmentControlWriteCharacteristic.encodePower(power),
            )
        }
    }

    private inner class MeasurementListener(
        private val onPowerUpdate: (Power?) -> Unit,
        private val onCadenceUpdate: (Cadence?) -> Unit,
    ) {
        /**
         * This one instance is what start returns, so the caller's ReplacingCancellable holds it
         * and cancelling it stops the characteristic subscription inside.
         */
        private val cancellable = ReplacingCancellable()

        fun start(): Cancellable {
            cancellable.replace(
                connectedBleDevice.listenCharacteristic(
                    BleServices.FitnessEquipmentControlService.uuid,
                    BleCharacteristics.FitnessEquipmentControlReadCharacteristic.uuid,
                ) { bytes ->
                    val measurement =
                        FitnessEquipmentControlReadCharacteristic.parseMeasurement(bytes)
                    // Only TrainerPage measurements notify anyone. Other pages pass without a
                    // callback, so listeners keep the last cadence and power values they received.
                    when (measurement) {
                        is FitnessEquipmentControlReadCharacteristic.Measurement.TrainerPage -> {
                            // Cadence is sent before power for each trainer page, so a listener on
                            // both sources sees the two values in that order.
                            onCadenceUpdate(measurement.instantaneousCadence)
                            onPowerUpdate(measurement.instantaneousPower)
                        }
                        else -> Unit
                    }
                },
            )
            return cancellable
        }
    }
}
