package cc.join.connections.data

import cc.join.Cadence
import cc.join.Cancellable
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed

/**
 * This class is responsible for providing the current device data like heart rate, power, speed, etc.
 */
interface DeviceDataProvider {
    /**
     * All methods default to no-op, so a listener overrides only what it needs. Null means no
     * current value.
     */
    interface Listener {
        fun onCadenceChanged(cadence: Cadence?) {}
        fun onHeartRateChanged(heartRate: HeartRate?) {}
        fun onPowerChanged(power: Power?) {}
        fun onSpeedChanged(speed: Speed?) {}
    }

    /**
     * The returned handle removes the listener again.
     */
    fun addListener(listener: Listener): Cancellable
}
