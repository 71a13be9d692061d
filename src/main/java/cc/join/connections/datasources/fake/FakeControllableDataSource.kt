/*
 * Simulates a controllable trainer that only records the requested power target and logs each
 * change; FakePowerDataSource reads power to centre its simulated output.
 */
package cc.join.connections.datasources.fake

import cc.join.DeviceId
import cc.join.Power
import cc.join.connections.datasources.ControllableDataSource
import cc.join.logging.logger

internal object FakeControllableDataSource : ControllableDataSource {
    override val name: String = "Simulated Controllable"
    override val deviceId = DeviceId("Simulated Controllable")

    /**
     * Null means no erg target is set, which is the state resetResistance restores.
     */
    var power: Power? = null
        private set

    override fun resetResistance() {
        power = null
        logger.logInfo("FakeControllableDataSource", "Set simulated mode")
    }

    override fun setTargetPower(power: Power) {
        this.power = power
        logger.logInfo("FakeControllableDataSource", "Set erg power target to ${power.wholeWatts} w")
    }
}
