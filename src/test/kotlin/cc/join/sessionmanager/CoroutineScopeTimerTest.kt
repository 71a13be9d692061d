/*
 * Checks that CoroutineScopeTimer reports to each tick the real time since the previous tick. A 25
 * ms timer runs on a one-thread dispatcher, that thread is blocked for 300 ms, and a later tick
 * must report at least 300 ms.
 */
package cc.join.sessionmanager

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.nanoseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.junit.Test

class CoroutineScopeTimerTest {
    @Test
    fun eachTickReportsTheTimeSinceTheLastOneEvenWhenHeldBack() {
        val ticks = LinkedBlockingQueue<Duration>()
        val thread = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val scope = CoroutineScope(thread)
        val started = System.nanoTime()
        val timer = CoroutineScopeTimer(scope).schedule(25.milliseconds) { ticks.put(it) }
        val seen = listOfNotNull(ticks.poll(30, TimeUnit.SECONDS)).toMutableList()
        // The timer's one thread is held for 300 ms: the tick after it reports that time, not its period.
        scope.launch { Thread.sleep(300) }
        // Polls until a tick of 300 ms or more, for at most 30 s; an empty first poll leaves seen
        // empty and the assertion fails.
        while (seen.isNotEmpty() && seen.last() < 300.milliseconds && System.nanoTime() - started < 30_000_000_000) ticks.poll(1, TimeUnit.SECONDS)?.let(seen::add)
        val passed = (System.nanoTime() - started).nanoseconds
        timer.cancel()
        thread.close()
        // The reported durations can add up to no more than the wall time since the timer started.
        val ticked = seen.fold(Duration.ZERO, Duration::plus)
        assertTrue("${seen.size} ticks, the last ${seen.lastOrNull()}, add up to $ticked in $passed", seen.isNotEmpty() && seen.last() >= 300.milliseconds && ticked <= passed)
    }
}
