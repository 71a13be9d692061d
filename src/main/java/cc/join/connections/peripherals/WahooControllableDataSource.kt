/*
 * Controls a Wahoo trainer by writing mode commands to its trainer write characteristic.
 * resetResistance launches a coroutine that switches to simulation mode with the default
 * parameters and then sets the grade. setTargetPower switches to ERG mode at a given wattage.
 * simJob tracks the pending simulation coroutine so a later call can cancel it before it finishes.
 */
package cc.join.connections.peripherals

import cc.join.DeviceId
import cc.join.Power
import cc.join.connections.ble.BleCharacteristics
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.ConnectedBleDevice
import cc.join.connections.characteristics.wahoo.WahooTrainerWriteCharacteristic
import cc.join.connections.datasources.ControllableDataSource
import cc.join.logging.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class WahooControllableDataSource(
    private val connectedBleDevice: ConnectedBleDevice,
    private val scope: CoroutineScope = MainScope(),
) : ControllableDataSource {
    private val params = IndoorBikeSimulationParameters.getDefault()
    private var simJob: Job? = null
    override val name: String = connectedBleDevice.deviceName
    override val deviceId: DeviceId = connectedBleDevice.id

    /**
     * Writes without waiting for a result, so neither caller learns whether the trainer accepted
     * the command.
     */
    private fun writeTrainerCommand(command: ByteArray) {
        connectedBleDevice.writeCharacteristic(
            BleServices.CyclingPowerService.uuid,
            BleCharacteristics.WahooTrainerWriteCharacteristic.uuid,
            command,
        )
    }

    override fun resetResistance() {
        simJob?.cancel()
        simJob = scope.launch {
            logger.logInfo("WahooControllableDataSource", "Requesting sim mode")

            writeTrainerCommand(
                WahooTrainerWriteCharacteristic
                    .buildSimModeCommand(
                        weight = params.mass,
                        descendingCoefficient = params.rollingResistance,
                        airResistance = params.dragCoefficient,
                    ),
            )

            // The grade goes out 500 ms after the sim mode command; cancelling simJob during this
            // wait stops the grade write entirely.
            delay(500.toDuration(DurationUnit.MILLISECONDS))

            // With defaults, gradePercent / 100 sends 1.0 / 100 = 0.01 as grade.
            writeTrainerCommand(
                WahooTrainerWriteCharacteristic
                    .buildSimGradeCommand(params.gradePercent / 100),
            )
        }
    }

    override fun setTargetPower(power: Power) {
        // Cancelling first stops a resetResistance that is still waiting to send its grade, which
        // would otherwise follow this ERG command.
        simJob?.cancel()

        logger.logInfo("WahooControllableDataSource", "Requesting target power ${power.wholeWatts}w")

        writeTrainerCommand(WahooTrainerWriteCharacteristic.buildErgModeCommand(power))
    }
}
