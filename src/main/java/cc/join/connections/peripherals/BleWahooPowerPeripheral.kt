/*
 * Turns a connected Wahoo power device into power, cadence and trainer-control data sources. On
 * each connect, observeDataSources reads the cycling power feature flags and hands the sources to
 * the caller. It then runs PowerMeasurementListener's chain: enable indications, unlock trainer
 * control, subscribe to power measurements. Each measurement publishes watts to
 * DefaultPowerDataSource and feeds crank data through CadenceHelper into DefaultCadenceDataSource,
 * which falls back to zero after the timeout. The three source objects live as long as the
 * peripheral, so the same instances are offered on every reconnect.
 */
package cc.join.connections.peripherals

import android.bluetooth.BluetoothGattDescriptor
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
import cc.join.connections.ble.getCccdUuid
import cc.join.connections.characteristics.power.CyclingPowerFeatureCharacteristic
import cc.join.connections.characteristics.power.CyclingPowerMeasurementCharacteristic
import cc.join.connections.characteristics.wahoo.WahooTrainerWriteCharacteristic
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.logging.logger
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Wahoo-specific power peripheral using GATT.
 *
 * This device does the following:
 *
 * 1. Listens to cycling power measurement
 * 2. Observes cycling power features, and then uses those to build a cadence data source, if it's available
 * 3. Writes the available trainer commands to the Wahoo-specific trainer characteristic
 *
 */
class BleWahooPowerPeripheral(private val connectedBleDevice: ConnectedBleDevice) : PowerPeripheral {
    /**
     * Delay after the latest non-null cadence before DefaultCadenceDataSource publishes zero.
     * CadenceHelper stays silent while the crank event time is unchanged, so a stopped crank reads
     * as zero after 3 s.
     */
    private val timeout: Duration = 3.toDuration(DurationUnit.SECONDS)
    private val powerSource = DefaultPowerDataSource()
    private val cadenceSource = DefaultCadenceDataSource()
    private val controllableSource = WahooControllableDataSource(connectedBleDevice)

    private val powerMeasurementListener =
        PowerMeasurementListener(
            { powerSource.publishPower(it) },
            { cadenceSource.publishCadence(it) },
        )

    override fun observeDataSources(
        onAvailable: (PowerDataSource, CadenceDataSource?, ControllableDataSource?) -> Unit,
        onUnavailable: (PowerDataSource, CadenceDataSource?, ControllableDataSource?) -> Unit,
    ): Cancellable {
        // Holds the stop action for the measurement chain, so both onDisconnected and the returned
        // Cancellable can end it.
        val measurementCancellable = ReplacingCancellable()
        // On disconnect, null power and null cadence are published first, which also clears any
        // pending zero-cadence reset, before measurement updates stop and onUnavailable is called.
        val connectionStateCancellable =
            connectedBleDevice.addConnectionStateListener(
                onConnected = {
                    measurementCancellable.replace(Cancellable { powerMeasurementListener.cancelUpdates() })
                    connectedBleDevice.readCharacteristic(
                        BleServices.CyclingPowerService.uuid,
                        BleCharacteristics.CyclingPowerFeatureCharacteristic.uuid,
                    ) { byteArray ->
                        val availableCadenceSource =
                            if (CyclingPowerFeatureCharacteristic.parse(byteArray).supportsCadence) cadenceSource else null

                        // Cadence is offered only when the feature flags report it, and is null
                        // otherwise. Sources are handed out before indications are requested, so
                        // listeners subscribed from inside onAvailable are in place before the
                        // first measurement arrives.
                        onAvailable(powerSource, availableCadenceSource, controllableSource)
                        powerMeasurementListener.requestIndications()
                    }
                },
                onDisconnected = {
                    powerSource.publishPower(null)
                    cadenceSource.publishCadence(null)
                    measurementCancellable.cancel()
                    onUnavailable(powerSource, cadenceSource, controllableSource)
                },
            )

        // Stops listening for connection changes and ends measurement updates, but publishes no
        // null values and does not call onUnavailable.
        return Cancellable {
            cancelBoth(connectionStateCancellable, measurementCancellable)
        }
    }

    private fun cancelBoth(connectionStateCancellable: Cancellable, measurementCancellable: ReplacingCancellable) {
        connectionStateCancellable.cancel()
        measurementCancellable.cancel()
    }

    /**
     * Runs three GATT steps in order, each started from the previous step's callback: enable
     * indications on the Wahoo trainer write characteristic, send the unlock command, then
     * subscribe to cycling power measurements. Only the last step stores anything in subscription.
     */
    private inner class PowerMeasurementListener(
        private val onPowerUpdate: (Power?) -> Unit,
        private val onCadenceUpdate: (Cadence?) -> Unit,
    ) {
        private val subscription = ReplacingCancellable()

        fun cancelUpdates() {
            subscription.cancel()
        }

        /**
         * A fresh CadenceHelper per subscription means the first measurement after each reconnect
         * only sets its baseline and yields no cadence.
         */
        private fun listenToUpdates() {
            logger.logInfo("BleWahooPowerPeripheral", "Requesting indoor bike data info...")

            val helper = CadenceHelper(onCadenceUpdate)

            subscription.replace(
                connectedBleDevice.listenCharacteristic(
                    BleServices.CyclingPowerService.uuid,
                    BleCharacteristics.CyclingPowerMeasurementCharacteristic.uuid,
                ) {
                    val measurement = CyclingPowerMeasurementCharacteristic.parse(it)
                    onPowerUpdate(measurement.instantaneousPower)
                    helper.update(measurement.cumulativeCrankRevolutions, measurement.lastCrankEventTime)
                },
            )
        }

        private fun requestTrainerControl() {
            logger.logInfo("BleWahooPowerPeripheral", "Requesting trainer control...")

            connectedBleDevice.writeCharacteristicWithResult(
                BleServices.CyclingPowerService.uuid,
                BleCharacteristics.WahooTrainerWriteCharacteristic.uuid,
                WahooTrainerWriteCharacteristic.unlockCommand(),
            ) { byteArray ->
                val validSignature =
                    byteArray
                        .getOrNull(0)
                        ?.let { it == WahooTrainerWriteCharacteristic.OpCodes.Success.code }
                        ?: false
                logger.logInfo("BleWahooPowerPeripheral", "Requesting trainer control success : $validSignature")
                // The unlock result is only logged, and measurement updates start whether or not
                // the first byte matched; getOrNull makes an empty reply read as false instead of
                // throwing.
                listenToUpdates()
            }
        }

        fun requestIndications() {
            // Enables indications through the trainer write characteristic's CCCD. The callback
            // value is only logged, and trainer control is requested whatever it is.
            connectedBleDevice.writeDescriptor(
                BleServices.CyclingPowerService.uuid,
                BleCharacteristics.WahooTrainerWriteCharacteristic.uuid,
                getCccdUuid(),
                BluetoothGattDescriptor.ENABLE_INDICATION_VALUE,
            ) {
                logger.logInfo("BleWahooPowerPeripheral", "Requesting indications success : $it")
                requestTrainerControl()
            }
        }
    }

    private inner class DefaultPowerDataSource : PowerDataSource {
        override val name: String = connectedBleDevice.deviceName
        override val deviceId: DeviceId = connectedBleDevice.id

        /**
         * Removal drops the first equal entry, so a listener subscribed twice is called twice
         * until both Cancellables run.
         */
        private val listeners: MutableList<PowerDataSource.Listener> = mutableListOf()

        private fun removeListener(listener: PowerDataSource.Listener) {
            listeners.remove(listener)
        }

        override fun subscribePower(listener: PowerDataSource.Listener): Cancellable {
            listeners.add(listener)
            return Cancellable {
                removeListener(listener)
            }
        }

        /**
         * Null means there is no current reading; it is sent on disconnect.
         */
        fun publishPower(power: Power?) {
            listeners.forEach {
                it.onPower(power)
            }
        }
    }

    private inner class DefaultCadenceDataSource : CadenceDataSource {
        private var pendingTask: Runnable? = null

        /**
         * Bound to the main looper, so the zero reset runs on the main thread whatever thread
         * published the cadence.
         */
        private val handler = Handler(Looper.getMainLooper())
        private val listeners: MutableList<CadenceDataSource.Listener> = mutableListOf()

        override val name: String = connectedBleDevice.deviceName
        override val deviceId: DeviceId = connectedBleDevice.id

        private fun removeListener(listener: CadenceDataSource.Listener) {
            listeners.remove(listener)
        }

        private fun scheduleReset() {
            replacePendingTask(Runnable { resetCadence() })
        }

        private fun resetCadence() {
            publishCadence(Cadence(0.0))
        }

        /**
         * Removing the previous callback before posting means each publish pushes the reset back
         * rather than adding another, and a null task only clears it. Example: publishes at 0 s
         * and 2 s leave one reset, due at 5 s.
         */
        private fun replacePendingTask(task: Runnable?) {
            pendingTask?.let {
                handler.removeCallbacks(it)
            }

            task?.let {
                handler.postDelayed(it, timeout.inWholeMilliseconds)
            }

            pendingTask = task
        }

        override fun subscribe(listener: CadenceDataSource.Listener): Cancellable {
            listeners.add(listener)
            return Cancellable {
                removeListener(listener)
            }
        }

        /**
         * Every publish but the null sent on disconnect, including the reset's own zero, re-arms the
         * timer. With no new data, zero is therefore republished every 3 s; null only cancels it.
         */
        fun publishCadence(cadence: Cadence?) {
            if (cadence == null) replacePendingTask(null) else scheduleReset()
            listeners.forEach {
                it.onCadenceChanged(cadence)
            }
        }
    }
}
