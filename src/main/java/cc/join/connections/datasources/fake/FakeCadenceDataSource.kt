/*
 * Simulates a cadence sensor that sends a random cadence to each subscriber once a second from a
 * background thread. The first subscription starts the thread and registers its interrupt with
 * threadHandle. Removing the last listener cancels it, and the loop returns on
 * InterruptedException.
 */
package cc.join.connections.datasources.fake

import cc.join.Cadence
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.ReplacingCancellable
import cc.join.connections.datasources.CadenceDataSource
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

internal object FakeCadenceDataSource : CadenceDataSource {
    override val name: String = "Simulated Cadence"
    override val deviceId = DeviceId("Simulated Cadence")
    private val listeners = CopyOnWriteArrayList<CadenceDataSource.Listener>()
    private val threadHandle = ReplacingCancellable()

    private fun removeListener(listener: CadenceDataSource.Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            threadHandle.cancel()
        }
    }

    override fun subscribe(listener: CadenceDataSource.Listener): Cancellable {
        listeners.add(listener)
        // Only the move from zero to one listener starts a thread; later subscribers share it.
        if (listeners.size == 1) {
            val thread = thread(start = true) {
                while (true) {
                    try {
                        // The value lies in [70, 90): a random 0.5 gives 80.
                        val cadence =
                            Cadence((70 + Math.random() * 20))
                        listeners.forEach { it.onCadenceChanged(cadence) }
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
