/*
 * Turns a stream of power readings into a moving average over a time window that can change during
 * collection. Each reading is timestamped on arrival, and readings older than the window are
 * dropped.
 */
package cc.join.workoutplayer.settings

import cc.join.Power
import cc.join.toPower
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.scan

class PowerAverager(private val power: Flow<Power?>, private val averageDuration: Flow<Duration>, private val nowProvider: () -> Long = { System.currentTimeMillis() }) {
    private data class TimestampedPower(val timestamp: Long, val power: Power?)

    fun averagedPower(): Flow<Power?> = channelFlow {
        /**
         * The window is one second until averageDuration emits; the launched collector then
         * updates it as new durations arrive.
         */
        var duration: Duration = 1.seconds
        launch { averageDuration.collect { duration = it } }
        val powerReadings: List<TimestampedPower> = listOf()
        power
            .scan(powerReadings) { acc, it ->
                val now = nowProvider()
                val newAcc = acc + TimestampedPower(now, it)
                // Keep only the readings that fall within the current averaging window.
                newAcc.filter { now - it.timestamp <= duration.inWholeMilliseconds }
            }
            .filter { it.isNotEmpty() }
            .map { it.mapNotNull { it.power } }
            .map { if (it.isEmpty()) null else (it.sumOf { it.watts } / it.size).toPower() }
            .collect { send(it) }
    }
}
