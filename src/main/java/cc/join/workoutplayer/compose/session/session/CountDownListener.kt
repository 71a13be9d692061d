/*
 * Turns a stream of workout progress updates into callbacks: each interval's final three seconds
 * fire a countdown, and a rollover into a new interval fires an interval-start signal. The
 * returned handle stops collecting.
 */
package cc.join.workoutplayer.compose.session.session

import cc.join.Cancellable
import cc.join.sessionmanager.OngoingWorkout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.launch

class CountDownListener {
    private val countdownValues = listOf(3, 2, 1)

    private fun cancelJob(job: Job) {
        job.cancel()
    }

    fun start(
        ongoingWorkout: Flow<OngoingWorkout>,
        scope: CoroutineScope,
        onCountDown: () -> Unit,
        onIntervalStart: () -> Unit
    ): Cancellable {
        val job = scope.launch {
            // Dedupe by whole seconds so each second is judged once; runningReduce pairs each
            // update with the previous one, and the first update only seeds it, firing no
            // callback.
            ongoingWorkout
                .distinctUntilChangedBy { it.intervalElapsed.inWholeSeconds }
                .runningReduce { last, current ->
                    // A new interval begins when the previous update was the last second of the old one
                    if (current.intervalElapsed.inWholeSeconds == 0L && last.intervalElapsed.inWholeSeconds == last.currentInterval.duration.inWholeSeconds - 1L) {
                        onIntervalStart.invoke()
                    }

                    // For a 30-second interval this gives 27, 28 and 29, so onCountDown fires once
                    // in each of the last three seconds.
                    val triggerTimes =
                        countdownValues.map { current.currentInterval.duration.inWholeSeconds - it }

                    if (triggerTimes.contains(current.intervalElapsed.inWholeSeconds)) {
                        onCountDown.invoke()
                    }

                    current
                }
                .collect()
        }
        return Cancellable { cancelJob(job) }
    }
}
