/*
 * Simulates a power meter that reports a value within ±10 W of the controllable simulator's
 * target, or of 200 W when none is set, four times a second. Subscribing and unsubscribing are
 * synchronized on this object. This keeps the zero-to-one and one-to-zero listener transitions,
 * which start and interrupt the generator thread through threadHandle, from interleaving.
 */
package cc.join.connections.datasources.fake

import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.ReplacingCancellable
import cc.join.connections.datasources.PowerDataSource
import cc.join.toPower
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

internal object FakePowerDataSource : PowerDataSource {
    override val name: String = "Simulated Power"
    override val deviceId = DeviceId("Simulated Power")
    private val listeners: MutableList<PowerDataSource.Listener> = CopyOnWriteArrayList()
    private val threadHandle = ReplacingCancellable()

    @Synchronized
    private fun removeListener(listener: PowerDataSource.Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            threadHandle.cancel()
        }
    }

    @Synchronized
    override fun subscribePower(listener: PowerDataSource.Listener): Cancellable {
        listeners.add(listener)
        if (listeners.size == 1) {
            val thread = thread(start = true) {
                while (true) {
                    try {
                        // The target is read on every tick, so a new erg target takes effect
                        // within about 250 ms.
                        val target = FakeControllableDataSource.power ?: 200.toPower()
                        // A target of 200 W with a random 0.75 gives 190 + 15 = 205 W.
                        val fakePower = (target.watts - 10 + Math.random() * 20).toPower()
                        listeners.forEach { it.onPower(fakePower) }
                        Thread.sleep(250L)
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
