/*
 * Defines the contract for a menstrual cycle screen. State is a snapshot the UI reads from a
 * StateFlow, and Event is a set of one-off signals delivered through a separate Flow. The UI
 * reports user input through the abstract callbacks, and implementations answer by publishing new
 * State or Events. setInitialMenstrualCycle seeds the discomfort, flow and dates the screen starts
 * from.
 */
package cc.join.features.readiness.menstrual

import androidx.lifecycle.ViewModel
import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

internal abstract class MenstrualCycleViewModel : ViewModel() {

    data class State(
        val discomfort: MenstrualDiscomfort?,
        val flow: MenstrualFlow?,
        val periodStartDate: LocalDate?,
        val periodEndDate: LocalDate?,
        val showIsLoading: Boolean,
        val hasInputChanged: Boolean,
    ) {
        /**
         * periodData is built in the initializer, so every copy() rebuilds it from the four
         * fields. showIsLoading and hasInputChanged are left out of it.
         */
        val periodData: MenstrualPeriodData = MenstrualPeriodData(
            discomfort = discomfort,
            flow = flow,
            periodStartDate = periodStartDate,
            periodEndDate = periodEndDate,
        )
    }

    /**
     * Events carry no data, and each is a singleton object, so two emissions of the same event are
     * equal.
     */
    sealed class Event {
        data object Finished : Event()
        data object Cancelled : Event()
        data object ShowErrorDialog : Event()
        data object ShowUnsavedChangesDialog : Event()
        data object ShowConfirmEndPeriodDialog : Event()
    }

    /**
     * A StateFlow gives a new collector the latest State at once, while events only reach
     * collectors active when they are emitted.
     */
    abstract val state: StateFlow<State>
    abstract val events: Flow<Event>

    abstract fun onBackPressed()

    abstract fun onDiscomfortChanged(
        discomfort: MenstrualDiscomfort,
    )

    abstract fun onFlowValueChanged(
        flow: MenstrualFlow?,
    )

    abstract fun onSaveClicked()

    abstract fun onPeriodStartDateChanged(
        date: LocalDate?,
    )

    abstract fun onPeriodEndDateChanged(
        date: LocalDate?,
    )

    abstract fun onLogPeriodClicked()

    abstract fun onRemovePeriod()

    /**
     * Takes the values as arguments, so the caller decides what the screen starts from.
     */
    abstract fun setInitialMenstrualCycle(
        discomfort: MenstrualDiscomfort?,
        flow: MenstrualFlow?,
        startDate: LocalDate?,
        endDate: LocalDate?,
    )
}
