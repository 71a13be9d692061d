package cc.join.sessionmanager

import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineScopeTimerTest {
    @Test
    fun ticksAddUpToTheTimeThatPassed() {
        val ticked = AtomicLong()
        val lastTick = AtomicLong()
        val started = System.nanoTime()
        val timer = CoroutineScopeTimer(CoroutineScope(Dispatchers.Default)).schedule(25.milliseconds) {
            ticked.addAndGet(it.inWholeNanoseconds)
            lastTick.set(System.nanoTime())
        }
        Thread.sleep(1_000)
        timer.cancel()
        // Up to the last tick; a busy machine may hold the last ones back.
        val passed = lastTick.get() - started
        assertTrue("ticks ${ticked.get()} ns of $passed ns", passed > 500_000_000 && ticked.get() in passed * 8 / 10..passed)
    }
}
