/*
 * Defines the contract the bias toggle reads: a flow of the current setting, adjustable or not,
 * and two adjustment calls.
 */
package cc.join.workoutplayer.compose.session.bias

import androidx.lifecycle.ViewModel
import cc.join.Bias
import kotlinx.coroutines.flow.StateFlow

abstract class BiasToggleViewModel : ViewModel() {
    /**
     * Either variant holds the bias value to display.
     */
    sealed class BiasSetting {
        abstract val bias: Bias

        data class Available(override val bias: Bias) : BiasSetting()
        data class NotAvailable(override val bias: Bias) : BiasSetting()
    }

    abstract val settingState: StateFlow<BiasSetting>
    abstract fun decreaseBias()
    abstract fun increaseBias()
}
