/*
 * Simulates a heart-rate monitor that sends a random whole-number heart rate to every listener
 * each second on a background thread. The first subscription starts the thread and stores its
 * interrupt in threadHandle. Removing the last listener triggers that interrupt, so the loop
 * returns.
 */
package cc.join.connections.datasources.fake

import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.HeartRate
import cc.join.ReplacingCancellable
import cc.join.connections.datasources.HeartRateDataSource
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

internal object FakeHeartRateDataSource : HeartRateDataSource {
    override val name: String = "Simulated HR"
    override val deviceId = DeviceId("Simulated HR")
    /**
     * Copy-on-write, so forEach on the generator thread iterates a stable snapshot while
     * subscribers are added or removed.
     */
    private val listeners = CopyOnWriteArrayList<HeartRateDataSource.Listener>()
    private val threadHandle = ReplacingCancellable()

    private fun removeListener(listener: HeartRateDataSource.Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            threadHandle.cancel()
        }
    }

    override fun subscribeHeartRate(listener: HeartRateDataSource.Listener): Cancellable {
        listeners.add(listener)
        if (listeners.size == 1) {
            val thread = thread(start = true) {
                while (true) {
                    try {
                        // toInt truncates, giving 120 to 139; a random 0.99 yields 139.
                        val heartRate =
                            HeartRate((120 + Math.random() * 20).toInt())
                        listeners.forEach { it.onHeartRate(heartRate) }
                        Thread.sleep(1000)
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
