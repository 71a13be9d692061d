/*
 * Simulates a rowing machine that sends speed, power and stroke rate together to each listener
 * once per stroke on a background thread. The first subscription starts the thread and registers
 * its interrupt with threadHandle. Removing the last listener cancels it, which ends the loop.
 */
package cc.join.connections.datasources.fake

import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.ReplacingCancellable
import cc.join.connections.datasources.RowerDataSource
import cc.join.fromMetersPerSecond
import cc.join.toCadence
import cc.join.toPower
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlin.math.pow
import kotlin.math.roundToLong

internal object FakeRowerDataSource : RowerDataSource {
    override val name: String = "Simulated Rower"
    override val deviceId = DeviceId("Simulated Rower")
    private val listeners = CopyOnWriteArrayList<RowerDataSource.Listener>()
    private val threadHandle = ReplacingCancellable()

    private fun removeListener(listener: RowerDataSource.Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            threadHandle.cancel()
        }
    }

    override fun subscribeRower(listener: RowerDataSource.Listener): Cancellable {
        listeners.add(listener)
        if (listeners.size == 1) {
            val thread = thread(start = true) {
                while (true) {
                    try {
                        // The rate lies in [18, 22); the sleep below treats it as strokes per
                        // minute.
                        val cadence = 18 + (Math.random() * 4)
                        val power = 180 + (Math.random() * 40)
                        // Speed is the cube root of power / 2.8: at 201.6 W, 201.6 / 2.8 = 72,
                        // giving about 4.16 m/s.
                        val speed = 1.0 / (2.8 / power).pow(1.0 / 3.0)
                        listeners.forEach {
                            it.onRowerUpdate(
                                speed = speed.fromMetersPerSecond(),
                                power = power.toPower(),
                                cadence = cadence.toCadence()
                            )
                        }
                        // Waits one stroke period: at 20 strokes per minute, 60 / 20 × 1000 = 3000
                        // ms.
                        Thread.sleep((60.0 / cadence * 1000).roundToLong())
                    } catch (e: InterruptedException) {
                        return@thread
                    }
                }
            }
            threadHandle.replace { thread.interrupt() }
        }
        return Cancellable { removeListener(listener) }
    }
}
