/*
 * Defines the contract for the running settings screen: a state stream, setters for the form
 * values, and handlers for save, retry, back and dialog outcomes. Outward navigation goes through
 * the nested Events callbacks. State models loading, failure, and a loaded form with its saving
 * and dialog flags. loadSettings is a suspend function, so it must be called from a coroutine.
 */
package cc.join.features.running.settings

import androidx.lifecycle.ViewModel
import cc.join.RunningExperience
import cc.join.Speed
import kotlin.time.Duration
import kotlinx.coroutines.flow.StateFlow

abstract class RunningSettingsViewModel : ViewModel() {

    interface Events {

        fun onDismiss()

        fun onOpenPaceCalculator(duration5km: Duration?, duration10km: Duration?)

        fun onIncludeRunningWorkoutsChanged(includeRunningWorkouts: Boolean)
    }

    /**
     * A StateFlow skips a value equal to the current one, so a new Loaded must differ in some
     * field to reach collectors.
     */
    abstract val state: StateFlow<State>

    abstract fun setFrequency(frequency: Int)

    abstract fun setRunningExperience(runningExperience: RunningExperience)

    /**
     * Passing null clears the speed.
     */
    abstract fun setSpeed(speed: Speed?)

    /**
     * Hands the race durations to the pace calculator, matching Events.onOpenPaceCalculator.
     */
    abstract fun onPaceCalculatorClicked(duration5km: Duration?, duration10km: Duration?)

    abstract fun isPreferredSystemMetric(): Boolean

    abstract fun setIncludeRunningWorkouts(includeRunningWorkouts: Boolean)

    abstract fun onBackPressed()

    abstract fun onRetry()

    abstract fun onSaveClicked()

    abstract fun onDialogDismissed()

    abstract fun onDiscardChangesConfirmed()

    abstract suspend fun loadSettings()

    sealed class State {

        private var unsavedChangedDialogOpen: Boolean = false
        private var failedToSaveDialogOpen: Boolean = false

        data object Loading : State() {
            override fun toString(): String = "Loading"
        }

        data object Error : State() {
            override fun toString(): String = "Error"
        }

        // Loading and Error inherit these getters, which read private flags that start as false.
        // Loaded overrides both with its constructor values.
        open val isUnsavedChangedDialogOpen: Boolean
            get() = unsavedChangedDialogOpen

        open val isFailedToSaveDialogOpen: Boolean
            get() = failedToSaveDialogOpen

        // The internal constructor and profile keep building Loaded and reading its profile within
        // this module. Its data-class equality covers all six fields.
        data class Loaded internal constructor(
            internal val profile: Profile,
            val includeRunningWorkouts: Boolean,
            val hasDataBeenModified: Boolean,
            val isSaving: Boolean,
            override val isUnsavedChangedDialogOpen: Boolean,
            override val isFailedToSaveDialogOpen: Boolean,
        ) : State()
    }
}
