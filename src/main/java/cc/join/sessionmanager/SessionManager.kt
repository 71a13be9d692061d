/*
 * Drives one workout session by advancing an OngoingWorkout position on each timer tick and
 * publishing it, with a SessionStatus, as flows. Position lives in workoutState and status in
 * statusState. The tick callback advances the position only while the status is Active, and marks
 * the session Finished once the last interval's elapsed time reaches its duration. Ticks begin
 * only after start(); pause and resume just change the status, so the timer keeps firing while
 * paused. The skip methods move the interval index directly, resetting time within the interval
 * but not total elapsed time.
 */
package cc.join.sessionmanager

import cc.join.Cancellable
import cc.join.sessionmanager.SessionStatus.Active
import cc.join.sessionmanager.SessionStatus.Finished
import cc.join.sessionmanager.SessionStatus.Paused
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

class SessionManager(
    private val initialWorkout: OngoingWorkout?,
    private val expandedIntervals: List<WPInterval>,
    private val timer: Timer,
) {
    private var cancellable: Cancellable? = null
    private val workoutState: MutableStateFlow<OngoingWorkout>
    private val statusState: MutableStateFlow<SessionStatus>
    init {
        val initial = initialWorkout
            ?: OngoingWorkout(
                elapsed = Duration.ZERO,
                intervalIndex = 0,
                intervalElapsed = Duration.ZERO,
                expandedIntervals = expandedIntervals
            )
        this.workoutState = MutableStateFlow(initial)
        // A fresh workout starts NotStarted and a restored one starts Paused; in both cases
        // start() is what sets Active and begins ticking.
        this.statusState = MutableStateFlow(if (initialWorkout == null) SessionStatus.NotStarted else Paused)
    }
    private fun advanceWorkout(workout: OngoingWorkout, tick: Duration): OngoingWorkout {
        var intervalIndex = workout.intervalIndex
        val currentInterval = workout.expandedIntervals[workout.intervalIndex]
        val elapsed: Duration
        val intervalElapsed: Duration
        // Example: duration 10s, intervalElapsed 9.99s, tick 25ms gives 10.015s, so the index
        // advances and 15ms carries into the next interval. On the last interval the index cannot
        // advance, so intervalElapsed keeps growing past the duration, which the Finished check in
        // start() relies on.
        if (workout.intervalElapsed + tick >= currentInterval.duration) {
            val nextIntervalIndex = (intervalIndex + 1).coerceAtMost(workout.expandedIntervals.size - 1)
            intervalElapsed = if (nextIntervalIndex == intervalIndex) {
                // We're at the end — carry the tick forward.
                workout.intervalElapsed + tick
            } else {
                workout.intervalElapsed + tick - currentInterval.duration
            }
            intervalIndex = nextIntervalIndex
            elapsed = workout.elapsed + tick
        } else {
            elapsed = workout.elapsed + tick
            intervalElapsed = workout.intervalElapsed + tick
        }
        return OngoingWorkout(
            elapsed = elapsed,
            intervalIndex = intervalIndex,
            intervalElapsed = intervalElapsed,
            expandedIntervals = workout.expandedIntervals
        )
    }

    /**
     * Cancels any earlier timer before storing the new handle, so only one schedule drives the
     * ticks.
     */
    private fun replaceCancellable(newCancellable: Cancellable) {
        cancellable?.cancel()
        cancellable = newCancellable
    }

    private fun nextIntervalOf(workout: OngoingWorkout) = OngoingWorkout(
        elapsed = workout.elapsed,
        intervalIndex = workout.intervalIndex + 1,
        intervalElapsed = 0.seconds,
        expandedIntervals = workout.expandedIntervals
    )

    private fun previousIntervalOf(workout: OngoingWorkout) = OngoingWorkout(
        elapsed = workout.elapsed,
        intervalIndex = workout.intervalIndex - 1,
        intervalElapsed = 0.seconds,
        expandedIntervals = workout.expandedIntervals
    )

    fun skipToNext() {
        val workout = workoutState.value
        // On the last interval, skipping finishes the session instead of moving the index past the
        // end of the list.
        if (workout.intervalIndex < expandedIntervals.size - 1) {
            workoutState.value = nextIntervalOf(workout)
        } else {
            statusState.value = Finished
        }
    }

    fun skipToPrevious() {
        val workout = workoutState.value
        if (workout.intervalIndex > 0) {
            workoutState.value = previousIntervalOf(workout)
        }
    }
    /**
     * compareAndSet makes pause act only from Active; NotStarted and Finished are left as they
     * are.
     */
    fun pause() {
        statusState.compareAndSet(
            expect = Active,
            update = Paused
        )
    }

    fun resume() {
        statusState.compareAndSet(
            expect = Paused,
            update = Active
        )
    }

    fun start(): Cancellable {
        // Repeated calls return the existing handle rather than scheduling a second timer.
        cancellable?.let { return it }

        statusState.value = Active
        val tickDuration = 25.milliseconds
        replaceCancellable(
            timer.schedule(
                tickDuration
            ) { tick ->
                // Advance.
                val workout = workoutState.value
                // compareAndSet from Active means a Paused session is not finished here; it
                // finishes on the first tick after resuming.
                if (workout.upcomingIntervals.isEmpty() && workout.intervalElapsed >= workout.currentInterval.duration) {
                    statusState.compareAndSet(Active, Finished)
                }
                if (statusState.value == Active) {
                    // update retries against the latest value, so a skip written between reading
                    // and writing is not overwritten.
                    workoutState.update { advanceWorkout(it, tick) }
                }
            }
        )
        // replaceCancellable has just stored the timer handle, so it is non-null here.
        return cancellable!!
    }

    fun finish() {
        statusState.value = Finished
    }

    val workoutFlow: Flow<OngoingWorkout> = workoutState
    val statusFlow: Flow<SessionStatus> = statusState

}
