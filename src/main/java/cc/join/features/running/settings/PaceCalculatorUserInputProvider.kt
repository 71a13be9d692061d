package cc.join.features.running.settings

import cc.join.Speed
import kotlinx.coroutines.flow.Flow
import kotlin.time.Duration

/**
 * A provider that exposes user input from the pace calculator.
 */
interface PaceCalculatorUserInputProvider {
    val inputFlow: Flow<UserInput>

    /**
     * Every field is nullable, so consumers must accept any combination of missing values.
     */
    data class UserInput(
        val thresholdPace: Speed?,
        val duration5km: Duration?,
        val duration10km: Duration?,
    )
}
