/*
 * Runs a repeating callback in the given scope, passing each tick the measured time since the
 * previous tick.
 */
package cc.join.sessionmanager

import cc.join.Cancellable
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CoroutineScopeTimer(private val scope: CoroutineScope) : Timer {
    override fun schedule(
        period: kotlin.time.Duration,
        callback: (elapsed: kotlin.time.Duration) -> Unit
    ): Cancellable {
        val job = scope.launch {
            var previousTimeNano = System.nanoTime()
            delay(period)
            while (true) {
                val nowNano = System.nanoTime()
                // Each tick reports the real time passed since the previous one, taken before the
                // loop moves previousTimeNano on
                val elapsed = (nowNano - previousTimeNano).toDuration(DurationUnit.NANOSECONDS)
                // The callback runs in a child coroutine, so a slow callback does not hold back
                // the next delay, and callbacks may overlap.
                launch {
                    callback(elapsed)
                }
                previousTimeNano = nowNano
                delay(period)
            }
        }
        // Cancelling the job stops the loop and any child callback still running.
        return Cancellable { job.cancel() }
    }
}
