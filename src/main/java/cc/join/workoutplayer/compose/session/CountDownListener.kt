/*
 * Watches a workout flow in the given scope and fires callbacks as the whole-second remaining time
 * changes, returning a Cancellable that cancels the watching job.
 */
package cc.join.workoutplayer.compose.session

import cc.join.Cancellable
import cc.join.sessionmanager.OngoingWorkout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.launch

class CountDownListener {
    private val countDownSteps = listOf(3, 2, 1)

    fun start(
        ongoingWorkout: Flow<OngoingWorkout>,
        scope: CoroutineScope,
        onCountDown: () -> Unit,
        onIntervalStart: () -> Unit,
    ) = run {
        val job = scope.launch {
            // Only whole-second changes pass, and runningReduce skips its first value, so each
            // check compares two consecutive distinct seconds.
            ongoingWorkout.distinctUntilChangedBy {
                it.remaining.inWholeSeconds
            }.runningReduce { previous, current ->
                if (current.remaining.inWholeSeconds == 0L && previous.remaining.inWholeSeconds == (previous.interval.duration.inWholeSeconds - 1L)) {
                    onIntervalStart()
                }
                // With a 60-second interval, this fires when remaining is 57, 58 or 59.
                if (countDownSteps.map { current.interval.duration.inWholeSeconds - it }.contains(current.remaining.inWholeSeconds)) {
                    onCountDown()
                }
                current
            }.collect()
        }
        Cancellable {
            job.cancel()
        }
    }
}
