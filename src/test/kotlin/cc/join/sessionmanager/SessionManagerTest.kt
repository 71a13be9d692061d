/*
 * Drives SessionManager by hand. ManualTimer keeps the action that schedule is given, so a test
 * calls it with any elapsed time instead of waiting, and cancelling clears it. Each manager plays
 * a 60 s interval and then a 30 s interval at 200 W in Erg. Each test reads the manager's state
 * with first() on workoutFlow and statusFlow.
 */
package cc.join.sessionmanager

import cc.join.Cancellable
import cc.join.Power
import cc.join.ResistanceType
import cc.join.WorkoutZone
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SessionManagerTest {
    private class ManualTimer : Timer {
        var action: ((Duration) -> Unit)? = null
        override fun schedule(period: Duration, action: (Duration) -> Unit): Cancellable {
            this.action = action
            return Cancellable { this.action = null }
        }
    }

    private fun interval(seconds: Int) = WPInterval(
        seconds.seconds, null, Power(200.0), null, null, null, WorkoutZone.Tempo, ResistanceType.Erg,
    )

    private val timer = ManualTimer()
    private val manager = SessionManager(null, listOf(interval(60), interval(30)), timer)
    private fun workout() = runBlocking { manager.workoutFlow.first() }
    private fun status() = runBlocking { manager.statusFlow.first() }

    @Test
    fun ticksCarryOverflowIntoNextIntervalAndFinishAfterLast() {
        manager.start()
        // 59,990 ms + 25 ms = 60,015 ms: the 60 s first interval ends and its 15 ms overflow opens
        // interval 1.
        timer.action!!(59_990.milliseconds)
        timer.action!!(25.milliseconds)
        assertEquals(1, workout().intervalIndex)
        assertEquals(15.milliseconds, workout().intervalElapsed)
        assertEquals(60_015.milliseconds, workout().elapsed)
        timer.action!!(30.seconds)
        assertEquals(SessionStatus.Active, status())
        timer.action!!(25.milliseconds)
        assertEquals(SessionStatus.Finished, status())
    }

    @Test
    fun pausedTicksAreDroppedAndResumeOnlyFromPaused() {
        // Resume before start leaves the status at NotStarted, and a tick while paused adds
        // nothing to elapsed.
        manager.resume()
        assertEquals(SessionStatus.NotStarted, status())
        manager.start()
        manager.pause()
        timer.action!!(5.seconds)
        assertEquals(Duration.ZERO, workout().elapsed)
        manager.resume()
        assertEquals(SessionStatus.Active, status())
    }

    @Test
    fun skippingKeepsElapsedAndPastLastFinishes() {
        manager.start()
        timer.action!!(10.seconds)
        // On the first interval skipToPrevious stays at index 0; skipToNext then starts interval 1
        // at zero while the total elapsed keeps its 10 s.
        manager.skipToPrevious()
        assertEquals(0, workout().intervalIndex)
        manager.skipToNext()
        assertEquals(1, workout().intervalIndex)
        assertEquals(Duration.ZERO, workout().intervalElapsed)
        assertEquals(10.seconds, workout().elapsed)
        manager.skipToNext()
        assertEquals(SessionStatus.Finished, status())
    }

    @Test
    fun resumedWorkoutOpensPausedAndTargetBandsFollowTheTarget() {
        // Saved state: 20 s total, interval 1, 5 s into it. The offset comes from the intervals,
        // not from the saved 20 s: 60 s of interval 0 plus 5 s = 65 s. A resumed manager opens
        // Paused.
        val saved = OngoingWorkout(20.seconds, 1, 5.seconds, listOf(interval(60), interval(30)))
        val resumed = SessionManager(saved, saved.expandedIntervals, timer)
        assertEquals(SessionStatus.Paused, runBlocking { resumed.statusFlow.first() })
        assertEquals(65.seconds, saved.getWorkoutOffset())
        // The 200 W target gives the band 190..210 W.
        assertEquals("190..210w", interval(1).powerRange.toString())
    }
}
