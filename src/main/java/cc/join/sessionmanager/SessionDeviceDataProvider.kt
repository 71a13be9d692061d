/*
 * Lets a listener subscribe to power, cadence, heart-rate and speed readings, each of which may
 * arrive as null; subscribe returns a Cancellable.
 */
package cc.join.sessionmanager

import cc.join.Cadence
import cc.join.Cancellable
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed

interface SessionDeviceDataProvider {
    interface Listener {
        fun onPower(power: Power?)
        fun onCadence(cadence: Cadence?)
        fun onHeartRate(heartRate: HeartRate?)
        fun onSpeed(speed: Speed?)
    }

    fun subscribe(listener: Listener): Cancellable
}
