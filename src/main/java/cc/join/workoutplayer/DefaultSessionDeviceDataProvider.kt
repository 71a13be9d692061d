/*
 * Shares one upstream device subscription among any number of session listeners and remembers the
 * latest cadence, power, heart rate and speed. A new subscriber first gets the remembered values
 * and then the live updates. The first subscriber attaches the upstream listener. The upstream
 * handle is cancelled once the last subscriber's handle removes it.
 */
package cc.join.workoutplayer

import cc.join.Cadence
import cc.join.Cancellable
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import cc.join.connections.data.DeviceDataProvider
import cc.join.sessionmanager.SessionDeviceDataProvider

public class DefaultSessionDeviceDataProvider(
    private val deviceDataProvider: DeviceDataProvider
) : SessionDeviceDataProvider {
    private var upstreamCancellable: Cancellable? = null

    /**
     * Last reading seen for each metric, replayed to each new subscriber. These are never cleared,
     * so they outlive an upstream cancellation.
     */
    private var cadence: Cadence? = null
    private var power: Power? = null
    private var heartRate: HeartRate? = null
    private var speed: Speed? = null

    private val listeners = mutableListOf<SessionDeviceDataProvider.Listener>()

    private fun subscribeToDevice(): Cancellable = deviceDataProvider.addListener(
        object : DeviceDataProvider.Listener {
            override fun onCadenceChanged(cadence: Cadence?) {
                this@DefaultSessionDeviceDataProvider.cadence = cadence
                listeners.forEach { it.onCadence(cadence) }
            }

            override fun onHeartRateChanged(rate: HeartRate?) {
                this@DefaultSessionDeviceDataProvider.heartRate = rate
                listeners.forEach { it.onHeartRate(rate) }
            }

            override fun onPowerChanged(power: Power?) {
                this@DefaultSessionDeviceDataProvider.power = power
                listeners.forEach { it.onPower(power) }
            }

            override fun onSpeedChanged(speed: Speed?) {
                this@DefaultSessionDeviceDataProvider.speed = speed
                listeners.forEach { it.onSpeed(speed) }
            }
        }
    )

    override fun subscribe(listener: SessionDeviceDataProvider.Listener): Cancellable {
        listeners.add(listener)

        // send snapshot to listener
        listener.onCadence(cadence)
        listener.onPower(power)
        listener.onHeartRate(heartRate)
        listener.onSpeed(speed)

        // After the add, a size of one means this is the first listener, so only it attaches
        // upstream. The snapshot above is sent before that, so the first subscriber may get nulls
        // or values kept from an earlier period.
        if (listeners.size == 1) {
            upstreamCancellable = subscribeToDevice()
        }

        return Cancellable {
            listeners.remove(listener)

            // The upstream is cancelled only when the last remaining handle removes its listener.
            // Earlier handles just drop their own listener.
            if (listeners.isEmpty())
                upstreamCancellable?.cancel()
        }
    }
}
