/*
 * Turns the callbacks of a DeviceDataProvider into flows, one per reading. Collecting a flow
 * registers a listener that forwards only its own reading, and the listener is cancelled through
 * the handle returned by addListener when the collector stops.
 */
package cc.join.workoutplayer.util

import cc.join.Cadence
import cc.join.HeartRate
import cc.join.Power
import cc.join.Speed
import cc.join.connections.data.DeviceDataProvider
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Every collection adds its own listener. A null is sent while a reading has no current value.
 */
fun DeviceDataProvider.cadenceAsFlow(): Flow<Cadence?> = callbackFlow {
    val cancellable = addListener(object : DeviceDataProvider.Listener {
        override fun onCadenceChanged(cadence: Cadence?) {
            // trySend never suspends the callback; if the collector falls behind and the channel
            // buffer is full, this value is dropped.
            trySend(cadence)
        }
    })
    // awaitClose keeps the producer open until collection ends; callbackFlow throws if the block
    // returns without it.
    awaitClose { cancellable.cancel() }
}

/**
 * Works like cadenceAsFlow, but for heart rate.
 */
fun DeviceDataProvider.heartRateAsFlow(): Flow<HeartRate?> = callbackFlow {
    val cancellable = addListener(object : DeviceDataProvider.Listener {
        override fun onHeartRateChanged(rate: HeartRate?) {
            trySend(rate)
        }
    })
    awaitClose { cancellable.cancel() }
}

/**
 * Works like cadenceAsFlow, but for power.
 */
fun DeviceDataProvider.powerAsFlow(): Flow<Power?> = callbackFlow {
    val cancellable = addListener(object : DeviceDataProvider.Listener {
        override fun onPowerChanged(power: Power?) {
            trySend(power)
        }
    })
    awaitClose { cancellable.cancel() }
}

/**
 * Works like cadenceAsFlow, but for speed.
 */
fun DeviceDataProvider.speedAsFlow(): Flow<Speed?> = callbackFlow {
    val cancellable = addListener(object : DeviceDataProvider.Listener {
        override fun onSpeedChanged(speed: Speed?) {
            trySend(speed)
        }
    })
    awaitClose { cancellable.cancel() }
}
