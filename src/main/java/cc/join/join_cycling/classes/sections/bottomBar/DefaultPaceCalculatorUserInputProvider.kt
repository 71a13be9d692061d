/*
 * Collects pace calculator input, made of a speed and optional 5 km and 10 km durations, and
 * exposes it as a flow. Values go into a shared flow that replays the latest one, so a collector
 * that subscribes later still gets the last input.
 */
package cc.join.join_cycling.classes.sections.bottomBar

import cc.join.Speed
import cc.join.features.running.settings.PaceCalculatorUserInputProvider
import cc.join.features.running.settings.PaceCalculatorUserInputProvider.UserInput

import kotlin.time.Duration

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class DefaultPaceCalculatorUserInputProvider : PaceCalculatorUserInputProvider {
    /**
     * With replay 1 and DROP_OLDEST, tryEmit never suspends or fails, and a newer value replaces
     * an older buffered one.
     */
    private val mutableInputs = MutableSharedFlow<UserInput>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    /**
     * A read-only view, so consumers of inputFlow cannot emit.
     */
    private val userInputs: Flow<UserInput> = mutableInputs

    override val inputFlow: Flow<UserInput>
        get() = userInputs

    fun emitUserInput(speed: Speed, duration5km: Duration?, duration10km: Duration?) {
        mutableInputs.tryEmit(
            UserInput(
                speed,
                duration5km,
                duration10km
            )
        )
    }
}
